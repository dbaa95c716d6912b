// Stand-in for Luban (not served by Maven Central): what Luban.launch() reports, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
