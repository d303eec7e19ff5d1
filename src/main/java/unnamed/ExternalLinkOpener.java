/*
 * Builds view, send and sendto intents and passes each through one starter. The starter adds the
 * new-task flag outside an activity and catches launch failures, so a missing handler app only
 * prints a stack trace.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links, shares and e-mails to the apps that take them.
 */
public class ExternalLinkOpener {

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser asks the user to pick the target app each time; a null title leaves the
        // system's default title.
        start(context, Intent.createChooser(intent, null));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // SENDTO with a mailto URI limits the handlers to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                // Starting an activity from a context that is not an activity requires this flag,
                // or the platform throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
