/*
 * Receives broadcasts and routes each one by its action string, which is compared against entries
 * of the static table z that the class initializer builds by XOR when the class loads. Intents
 * whose data string starts with z[12] lose their first eight characters, and the rest is passed as
 * an identifier to record lookup and to k_2, o and ServiceInterface. Message intents are parsed by
 * h_2 into an a_2 and handed back to h_2. Another prefix family either forwards its extras as a
 * permission-guarded broadcast or shows a styled toast. Network-change intents update the b_2.b
 * flag and the services. Nothing is handled unless e_2.a accepts the application context.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.e_2;
import cn.jpush.android.api.n;
import cn.jpush.android.data.a_2;
import cn.jpush.android.data.c_2;
import cn.jpush.android.data.i_2;
import cn.jpush.android.helpers.h_2;
import cn.jpush.android.helpers.k_2;
import cn.jpush.android.util.ae;
import cn.jpush.android.util.aq;
import cn.jpush.android.util.p;

import java.io.File;

/**
 * The system may create a new instance for each broadcast, so the only state this class keeps is
 * in static fields.
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Filled once by the static initializer and read-only afterwards. Its entries serve as log
     * tags (z[31]), log messages, action names and intent extra keys.
     */
    private static final String[] z;
    /**
     * Public static slot of type c_2, which the static initializer sets to null.
     */
    public static c_2 a;

    static {
        // Entries are written through index i, which the switch below advances by one after each
        // pass.
        String[] array = new String[52];
        String s = "";
        int n = -1;
        int i = 0;
        // Each pass XORs the characters of s, then the switch on n stores the result at array[i]
        // and advances both counters. n always trails i by one, so every case writes the slot its
        // predecessor selected.
        decode:
        while (true) {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int position = 0;
            // each character is XORed with a key that repeats every five characters
            do {
                int key;
                // The key depends only on position modulo five: positions 0, 5 and 10 all take
                // case 0, and position 7 gives 7 % 5 = 2 and takes case 2.
                switch (position % 5) {
                    case 0: {
                        key = 20;
                        break;
                    }
                    case 1: {
                        key = 96;
                        break;
                    }
                    case 2: {
                        key = 35;
                        break;
                    }
                    case 3: {
                        key = 79;
                        break;
                    }
                    default: {
                        key = 105;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < length);
            // intern() returns the pooled instance, so equal strings share one object; lookups
            // elsewhere still compare with equals.
            s = new String(chars).intern();
            // n starts at -1, so the first pass lands in default and stores at index 0. After
            // that, case k stores at index k + 1.
            switch (n) {
                default: {
                    array[i] = s;
                    s = "";
                    n = 0;
                    i = 1;
                    continue decode;
                }
                case 0: {
                    array[i] = s;
                    s = "";
                    n = 1;
                    i = 2;
                    continue decode;
                }
                case 1: {
                    array[i] = s;
                    s = "";
                    n = 2;
                    i = 3;
                    continue decode;
                }
                case 2: {
                    array[i] = s;
                    s = "";
                    n = 3;
                    i = 4;
                    continue decode;
                }
                case 3: {
                    array[i] = s;
                    s = "";
                    n = 4;
                    i = 5;
                    continue decode;
                }
                case 4: {
                    array[i] = s;
                    s = "";
                    n = 5;
                    i = 6;
                    continue decode;
                }
                case 5: {
                    array[i] = s;
                    s = "";
                    n = 6;
                    i = 7;
                    continue decode;
                }
                case 6: {
                    array[i] = s;
                    s = "";
                    n = 7;
                    i = 8;
                    continue decode;
                }
                case 7: {
                    array[i] = s;
                    s = "";
                    n = 8;
                    i = 9;
                    continue decode;
                }
                case 8: {
                    array[i] = s;
                    s = "";
                    n = 9;
                    i = 10;
                    continue decode;
                }
                case 9: {
                    array[i] = s;
                    s = "";
                    n = 10;
                    i = 11;
                    continue decode;
                }
                case 10: {
                    array[i] = s;
                    s = "";
                    n = 11;
                    i = 12;
                    continue decode;
                }
                case 11: {
                    array[i] = s;
                    s = "";
                    n = 12;
                    i = 13;
                    continue decode;
                }
                case 12: {
                    array[i] = s;
                    s = "";
                    n = 13;
                    i = 14;
                    continue decode;
                }
                case 13: {
                    array[i] = s;
                    s = "";
                    n = 14;
                    i = 15;
                    continue decode;
                }
                case 14: {
                    array[i] = s;
                    s = "";
                    n = 15;
                    i = 16;
                    continue decode;
                }
                case 15: {
                    array[i] = s;
                    s = "";
                    n = 16;
                    i = 17;
                    continue decode;
                }
                case 16: {
                    array[i] = s;
                    s = "";
                    n = 17;
                    i = 18;
                    continue decode;
                }
                case 17: {
                    array[i] = s;
                    s = "";
                    n = 18;
                    i = 19;
                    continue decode;
                }
                case 18: {
                    array[i] = s;
                    s = "";
                    n = 19;
                    i = 20;
                    continue decode;
                }
                case 19: {
                    array[i] = s;
                    s = "";
                    n = 20;
                    i = 21;
                    continue decode;
                }
                case 20: {
                    array[i] = s;
                    s = "";
                    n = 21;
                    i = 22;
                    continue decode;
                }
                case 21: {
                    array[i] = s;
                    s = "";
                    n = 22;
                    i = 23;
                    continue decode;
                }
                case 22: {
                    array[i] = s;
                    s = "";
                    n = 23;
                    i = 24;
                    continue decode;
                }
                case 23: {
                    array[i] = s;
                    s = "";
                    n = 24;
                    i = 25;
                    continue decode;
                }
                case 24: {
                    array[i] = s;
                    s = "";
                    n = 25;
                    i = 26;
                    continue decode;
                }
                case 25: {
                    array[i] = s;
                    s = "";
                    n = 26;
                    i = 27;
                    continue decode;
                }
                case 26: {
                    array[i] = s;
                    s = "";
                    n = 27;
                    i = 28;
                    continue decode;
                }
                case 27: {
                    array[i] = s;
                    s = "";
                    n = 28;
                    i = 29;
                    continue decode;
                }
                case 28: {
                    array[i] = s;
                    s = "";
                    n = 29;
                    i = 30;
                    continue decode;
                }
                case 29: {
                    array[i] = s;
                    s = "";
                    n = 30;
                    i = 31;
                    continue decode;
                }
                case 30: {
                    array[i] = s;
                    s = "";
                    n = 31;
                    i = 32;
                    continue decode;
                }
                case 31: {
                    array[i] = s;
                    s = "";
                    n = 32;
                    i = 33;
                    continue decode;
                }
                case 32: {
                    array[i] = s;
                    s = "";
                    n = 33;
                    i = 34;
                    continue decode;
                }
                case 33: {
                    array[i] = s;
                    s = "";
                    n = 34;
                    i = 35;
                    continue decode;
                }
                case 34: {
                    array[i] = s;
                    s = "";
                    n = 35;
                    i = 36;
                    continue decode;
                }
                case 35: {
                    array[i] = s;
                    s = "";
                    n = 36;
                    i = 37;
                    continue decode;
                }
                case 36: {
                    array[i] = s;
                    s = "";
                    n = 37;
                    i = 38;
                    continue decode;
                }
                case 37: {
                    array[i] = s;
                    s = "";
                    n = 38;
                    i = 39;
                    continue decode;
                }
                case 38: {
                    array[i] = s;
                    s = "";
                    n = 39;
                    i = 40;
                    continue decode;
                }
                case 39: {
                    array[i] = s;
                    s = "";
                    n = 40;
                    i = 41;
                    continue decode;
                }
                case 40: {
                    array[i] = s;
                    s = "";
                    n = 41;
                    i = 42;
                    continue decode;
                }
                case 41: {
                    array[i] = s;
                    s = "";
                    n = 42;
                    i = 43;
                    continue decode;
                }
                case 42: {
                    array[i] = s;
                    s = "";
                    n = 43;
                    i = 44;
                    continue decode;
                }
                case 43: {
                    array[i] = s;
                    s = "";
                    n = 44;
                    i = 45;
                    continue decode;
                }
                case 44: {
                    array[i] = s;
                    s = "";
                    n = 45;
                    i = 46;
                    continue decode;
                }
                case 45: {
                    array[i] = s;
                    s = "";
                    n = 46;
                    i = 47;
                    continue decode;
                }
                case 46: {
                    array[i] = s;
                    s = "";
                    n = 47;
                    i = 48;
                    continue decode;
                }
                case 47: {
                    array[i] = s;
                    s = "";
                    n = 48;
                    i = 49;
                    continue decode;
                }
                case 48: {
                    array[i] = s;
                    s = "";
                    n = 49;
                    i = 50;
                    continue decode;
                }
                case 49: {
                    array[i] = s;
                    s = "";
                    n = 50;
                    i = 51;
                    continue decode;
                }
                case 50: {
                    array[i] = s;
                    // z is published only here, after the last store, so code that reads z after
                    // class initialization sees a filled table.
                    z = array;
                    break decode;
                }
            }
        }
        // Runs after the loop exits through the labelled break, so a starts out null.
        a = null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is logged under tag z[31] and ignored.
        if (intent == null) {
            ae.d(PushReceiver.z[31], PushReceiver.z[21]);
            return;
        }
        String action;
        // getAction and the log call are wrapped, and a NullPointerException from either is logged
        // and ends handling.
        try {
            action = intent.getAction();
            ae.b(PushReceiver.z[31], PushReceiver.z[8] + action);
        }
        catch (NullPointerException ex) {
            ae.d(PushReceiver.z[31], PushReceiver.z[50]);
            return;
        }
        // The whole dispatch is gated on e_2.a. When it returns false, or when the action is null,
        // the method returns without doing anything.
        if (e_2.a(context.getApplicationContext())) {
            if (action != null) {
                // The branches are tested in order and only the first match runs. Most use equals,
                // but the z[38] and z[36] branches match by prefix and the network branch ignores
                // case.
                if (action.equals(PushReceiver.z[34])) {
                    p.c(context);
                    ServiceInterface.c(context, 500);
                }
                else if (action.equals(PushReceiver.z[15])) {
                    final String dataString = intent.getDataString();
                    if (dataString == null) {
                        ae.d(PushReceiver.z[31], action + PushReceiver.z[3]);
                        return;
                    }
                    // The string must be longer than eight characters after trimming and must
                    // start with z[12]. Everything after index 8 is the identifier. For a
                    // 20-character data string, substring(8) keeps the last 12 characters.
                    if (dataString.trim().length() > 8 && dataString.startsWith(PushReceiver.z[12])) {
                        final String substring = dataString.substring(8);
                        // The stored record is fetched first. k_2.a and ServiceInterface.b then
                        // run unconditionally, before the record is examined.
                        final String record = cn.jpush.android.data.b_2.a(context, substring);
                        k_2.a(context, o.a(substring));
                        ServiceInterface.b(context.getApplicationContext(), substring);
                        // Any exception while the record is processed is swallowed after a log
                        // call. The reports and notifications made before this try have already
                        // happened.
                        try {
                            if (!TextUtils.isEmpty(record)) {
                                // Parts two and three fall back to "" when the split yields fewer
                                // parts. Part one must exist, or the method returns without
                                // reporting.
                                final String[] split = record.split("");
                                if (split.length <= 0) {
                                    return;
                                }
                                final String firstPart = split[0];
                                // Code 1002 is always reported against the first part once the
                                // record splits into at least one part.
                                k_2.a(firstPart, 1002, context);
                                String secondPart;
                                if (split.length >= 2) {
                                    secondPart = split[1];
                                }
                                else {
                                    secondPart = "";
                                }
                                String thirdPart;
                                if (split.length >= 3) {
                                    thirdPart = split[2];
                                }
                                else {
                                    thirdPart = "";
                                }
                                ae.e();
                                // When the second part equals z[10], the cn.jpush.android.util.b_2
                                // check is skipped. Otherwise a failed check on the identifier and
                                // second part reports code 1100 against the first part.
                                if (!secondPart.equals(PushReceiver.z[10])) {
                                    if (!cn.jpush.android.util.b_2.a(context, substring, secondPart)) {
                                        ae.b();
                                        k_2.a(firstPart, 1100, context);
                                    }
                                }
                                final String chosenPart;
                                // The third part is preferred. When aq.a rejects it, for example
                                // when it defaulted to "" because the record had fewer than three
                                // parts, n.a receives the first part instead.
                                if (!aq.a(thirdPart)) {
                                    chosenPart = thirdPart;
                                }
                                else {
                                    chosenPart = firstPart;
                                }
                                n.a(context, chosenPart);
                            }
                        }
                        catch (Exception e) {
                            e.getMessage();
                            ae.e();
                        }
                    }
                    else {
                        ae.d(PushReceiver.z[31], PushReceiver.z[40] + dataString);
                    }
                }
                else if (action.equals(PushReceiver.z[5])) {
                    final String dataString = intent.getDataString();
                    if (dataString == null) {
                        ae.d(PushReceiver.z[31], action + PushReceiver.z[3]);
                        return;
                    }
                    if (dataString.trim().length() > 8 && dataString.startsWith(PushReceiver.z[12])) {
                        final String substring = dataString.substring(8);
                        k_2.a(context, o.b(substring));
                        ServiceInterface.b(context.getApplicationContext(), substring);
                    }
                    else {
                        ae.d(PushReceiver.z[31], PushReceiver.z[40] + dataString);
                    }
                }
                else if (action.equals(PushReceiver.z[18])) {
                    ServiceInterface.b(context);
                }
                else if (action.equals(PushReceiver.z[0])) {
                    // The extra is read as a serializable c_2. A null extra, or one whose a()
                    // returns false, is ignored. An accepted extra reports code 1015 against its c
                    // field and then opens the file named by the i_2 field P.
                    final c_2 info = (c_2) intent.getSerializableExtra(PushReceiver.z[24]);
                    if (info != null && info.a()) {
                        k_2.a(info.c, 1015, context);
                        final i_2 fileInfo = (i_2) info;
                        final Intent viewIntent = new Intent();
                        // The flag is FLAG_ACTIVITY_NEW_TASK, which Android requires when an
                        // activity is started from a non-activity context such as this receiver's.
                        // Without it, startActivity throws.
                        viewIntent.addFlags(268435456);
                        viewIntent.setAction(PushReceiver.z[43]);
                        viewIntent.setDataAndType(Uri.fromFile(new File(fileInfo.P)), PushReceiver.z[39]);
                        context.startActivity(viewIntent);
                    }
                }
                else if (action.startsWith(PushReceiver.z[38])) {
                    // A missing extra reads as 0. An intent at 0 is dropped when
                    // ServiceInterface.e returns true or cn.jpush.android.util.b_2.o returns
                    // false. Any non-zero value bypasses both checks.
                    final int intExtra = intent.getIntExtra(PushReceiver.z[9], 0);
                    new StringBuilder(PushReceiver.z[33]).append(intExtra);
                    ae.b();
                    if (intExtra == 0 && (ServiceInterface.e(context) || !cn.jpush.android.util.b_2.o(context))) {
                        ae.c();
                        return;
                    }
                    // The z[51] string is mandatory. When aq.a rejects it, the intent is logged
                    // and dropped before any parsing.
                    final String stringExtra = intent.getStringExtra(PushReceiver.z[51]);
                    if (aq.a(stringExtra)) {
                        ae.d(PushReceiver.z[31], PushReceiver.z[35]);
                        return;
                    }
                    final String otherExtra = intent.getStringExtra(PushReceiver.z[48]);
                    // h_2.a builds an a_2 from four string extras. A null result means parsing
                    // failed, so nothing is shown and the broadcast is not aborted.
                    final a_2 parsed = h_2.a(context, stringExtra, intent.getStringExtra(PushReceiver.z[17]), otherExtra, intent.getStringExtra(PushReceiver.z[13]));
                    if (parsed == null) {
                        ae.d();
                        return;
                    }
                    // The h flag is set on the parsed object before it is passed back to h_2.a, so
                    // that call sees the marked object.
                    parsed.h = true;
                    h_2.a(context, parsed);
                    // Stops lower-priority receivers of an ordered broadcast from also handling
                    // this message, and is reached only after h_2 has accepted it.
                    this.abortBroadcast();
                }
                else if (action.startsWith(PushReceiver.z[36])) {
                    // The z[1] boolean extra selects the path. When it is false or absent, the
                    // intent is reported and forwarded. When it is true, only a toast is shown.
                    if (!intent.getBooleanExtra(PushReceiver.z[1], false)) {
                        final String reportId = intent.getStringExtra(PushReceiver.z[44]);
                        // Reporting needs a report id that aq.a accepts.
                        if (!aq.a(reportId)) {
                            final String reportFlag = intent.getStringExtra(PushReceiver.z[22]);
                            new StringBuilder(PushReceiver.z[27]).append(reportFlag);
                            ae.b();
                            // Code 1000 is reported when the z[22] flag is null or non-empty. Only
                            // an empty string suppresses the report: null reports, "" does not,
                            // and "x" reports.
                            if (!(reportFlag != null && "".equals(reportFlag))) {
                                k_2.a(reportId, 1000, context);
                            }
                        }
                        // When the helper check on action z[14] passes, a copy of every extra is
                        // rebroadcast under that action and the method returns. The fallback below
                        // then does not run.
                        if (cn.jpush.android.util.b_2.a(context, PushReceiver.z[14], true)) {
                            final Intent forward = new Intent(PushReceiver.z[14]);
                            forward.putExtras(intent.getExtras());
                            String category = intent.getStringExtra(PushReceiver.z[49]);
                            if (aq.a(category)) {
                                // Without a category extra, the app's own package name is used, so
                                // the forwarded broadcast targets receivers that declare that
                                // category.
                                category = context.getPackageName();
                            }
                            forward.addCategory(category);
                            new StringBuilder(PushReceiver.z[32]).append(category);
                            ae.c();
                            // The permission name is the category followed by z[45]. Only
                            // receivers holding that permission get the forwarded extras.
                            context.sendBroadcast(forward, category + PushReceiver.z[45]);
                            return;
                        }
                        // Reached only when the forward check fails. The attempt is logged and
                        // handed to cn.jpush.android.util.b_2.e.
                        ae.b(PushReceiver.z[31], PushReceiver.z[37]);
                        cn.jpush.android.util.b_2.e(context);
                    }
                    else {
                        final String toastText = intent.getStringExtra(PushReceiver.z[29]);
                        // A missing z[46] extra reads as -1, which selects the plain toast. Any
                        // other value selects the styled one.
                        final int style = intent.getIntExtra(PushReceiver.z[46], -1);
                        if (style == -1) {
                            final String overrideText = intent.getStringExtra(PushReceiver.z[16]);
                            // Duration 1 is Toast.LENGTH_LONG. The instanceof checks are also
                            // false for a null view, and in that case the toast shows without the
                            // override text or the smaller size.
                            final Toast toast = Toast.makeText(context, toastText, 1);
                            final View view = toast.getView();
                            if (view instanceof LinearLayout) {
                                final View child = ((LinearLayout) view).getChildAt(0);
                                if (child instanceof TextView) {
                                    final TextView textView = (TextView) child;
                                    // The text is replaced only when aq.a accepts the z[16] extra.
                                    // The 13sp size is applied in either case.
                                    if (!aq.a(overrideText)) {
                                        textView.setText(overrideText);
                                    }
                                    textView.setTextSize(13.0f);
                                }
                            }
                            toast.show();
                        }
                        else {
                            // The styled toast needs text. When aq.a rejects it, nothing is shown.
                            if (aq.a(toastText)) {
                                return;
                            }
                            // Styles 1 and 2 swap in their own first and second labels, and any
                            // other value keeps the defaults. The joiner is z[6] in every case.
                            String lead = PushReceiver.z[25];
                            String firstLabel = PushReceiver.z[47];
                            String joiner = PushReceiver.z[6];
                            String secondLabel = PushReceiver.z[23];
                            switch (style) {
                                case 1: {
                                    firstLabel = PushReceiver.z[7];
                                    joiner = PushReceiver.z[6];
                                    secondLabel = PushReceiver.z[20];
                                    break;
                                }
                                case 2: {
                                    firstLabel = PushReceiver.z[28];
                                    joiner = PushReceiver.z[6];
                                    secondLabel = PushReceiver.z[2];
                                    break;
                                }
                            }
                            // The message is lead, toast text, first label, joiner, second label
                            // and a closing z[4], in that order. The span offsets below depend on
                            // this order.
                            final StringBuilder sb = new StringBuilder();
                            sb.append(lead);
                            sb.append(toastText);
                            sb.append(firstLabel);
                            sb.append(joiner);
                            sb.append(secondLabel);
                            sb.append(PushReceiver.z[4]);
                            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
                            // Three spans share one colour, and flag 33 is
                            // SPAN_EXCLUSIVE_INCLUSIVE. Take a lead of length 3, text of 4, first
                            // label of 6, joiner of 1 and second label of 5. The spans are then
                            // [3,7) over the text, [9,13), and [14,19) over the second label.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), lead.length(), lead.length() + toastText.length(), 33);
                            // This span starts two characters into the first label, so those first
                            // two characters keep the default colour.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), lead.length() + toastText.length() + 2, lead.length() + toastText.length() + firstLabel.length(), 33);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), lead.length() + toastText.length() + firstLabel.length() + joiner.length(), lead.length() + toastText.length() + firstLabel.length() + joiner.length() + secondLabel.length(), 33);
                            // The toast is created with plain text, and the spanned text replaces
                            // it only when the view has a TextView as its first child.
                            final Toast styledToast = Toast.makeText(context, toastText, 1);
                            final View styledView = styledToast.getView();
                            if (styledView instanceof LinearLayout) {
                                final View styledChild = ((LinearLayout) styledView).getChildAt(0);
                                if (styledChild instanceof TextView) {
                                    final TextView styledTextView = (TextView) styledChild;
                                    styledTextView.setText(spannableStringBuilder);
                                    styledTextView.setTextSize(13.0f);
                                }
                            }
                            styledToast.show();
                        }
                    }
                }
                else if (action.equalsIgnoreCase(PushReceiver.z[11])) {
                    final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(PushReceiver.z[19]);
                    if (networkInfo == null) {
                        ae.d();
                        return;
                    }
                    new StringBuilder(PushReceiver.z[30]).append(networkInfo.toString());
                    ae.b();
                    // Types 2 and 3 are ConnectivityManager's MMS and SUPL mobile types. Changes
                    // on these auxiliary connections are logged and ignored.
                    if (2 == networkInfo.getType()) {
                        ae.b();
                        return;
                    }
                    if (3 == networkInfo.getType()) {
                        ae.b();
                        return;
                    }
                    // Defaults to true and stays true only on the CONNECTED path, so every other
                    // outcome reports false.
                    boolean connected = true;
                    // When the z[26] boolean extra is set, the change is treated as a disconnect
                    // whatever state the NetworkInfo reports.
                    if (intent.getBooleanExtra(PushReceiver.z[26], false)) {
                        ae.b();
                        b_2.b = false;
                        ServiceInterface.g(context);
                        connected = false;
                    }
                    else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        ae.b();
                        // ServiceInterface.f runs before b_2.b is set to true. A pending
                        // DownloadService job is restarted only when DownloadService.a() returns
                        // true.
                        ServiceInterface.f(context);
                        b_2.b = true;
                        if (DownloadService.a()) {
                            DownloadService.a(context);
                        }
                    }
                    else {
                        // States other than CONNECTED and DISCONNECTED, such as CONNECTING, are
                        // only logged. The flag and the services are left alone, but connected is
                        // still false.
                        if (NetworkInfo.State.DISCONNECTED != networkInfo.getState()) {
                            new StringBuilder(PushReceiver.z[42]).append(networkInfo.getState()).append(PushReceiver.z[41]);
                            ae.b();
                        }
                        else {
                            ae.b();
                            b_2.b = false;
                            ServiceInterface.g(context);
                        }
                        connected = false;
                    }
                    // Every path that reaches this point reports its outcome, including the
                    // log-only states, which report false.
                    cn.jpush.android.util.b_2.a(context, connected);
                }
            }
        }
    }
}
