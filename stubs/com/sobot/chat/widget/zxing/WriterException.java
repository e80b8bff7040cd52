// Stand-in for the zxing copy in the Sobot chat SDK (com.sobot, not served), over com.google.zxing.
package com.sobot.chat.widget.zxing;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
