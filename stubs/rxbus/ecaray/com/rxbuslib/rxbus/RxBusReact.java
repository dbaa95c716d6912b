// Stand-in for the maker's RxBus library (not served by any registry): marks a public one-argument
// method that RxBus.register finds by reflection; it receives what post(content, tag) sends when
// tag matches and content is an instance of clazz.
package rxbus.ecaray.com.rxbuslib.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxBusReact {
    Class<?> clazz();

    String tag();
}
