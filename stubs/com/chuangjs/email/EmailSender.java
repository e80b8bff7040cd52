// Stand-in for the crash mailer (com.chuangjs.email, private): the report goes to the log instead of a
// mailbox.
package com.chuangjs.email;

import android.util.Log;

public class EmailSender {
    public static void send(String subject, String body) {
        Log.e("EmailSender", subject + "\n" + body);
    }
}
