// Stand-in for the maker's RxBus library (not served by any registry): a small working event bus.
// register(obj) finds obj's public @RxBusReact methods by reflection; post(content, tag) calls every
// registered method whose tag equals tag and whose clazz accepts content, on the main thread
// (at once when posted from it). Subscribers are held weakly, as a destroyed screen may not unregister.
package rxbus.ecaray.com.rxbuslib.rxbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Map<Object, List<Method>> subscribers = new WeakHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.isAnnotationPresent(RxBusReact.class) && m.getParameterTypes().length == 1) {
                methods.add(m);
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, methods);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(Object content, String tag) {
        final List<Object[]> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    RxBusReact react = m.getAnnotation(RxBusReact.class);
                    if (react.tag().equals(tag) && react.clazz().isInstance(content)) {
                        targets.add(new Object[]{e.getKey(), m, content});
                    }
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targets);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(targets);
                }
            });
        }
    }

    private static void deliver(List<Object[]> targets) {
        for (Object[] t : targets) {
            try {
                ((Method) t[1]).invoke(t[0], t[2]);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e("RxBus", "cannot deliver to " + t[1], e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            }
        }
    }
}
