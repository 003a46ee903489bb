/*
 * Shows rows of share targets, each an app label with an icon, and on a tap sends a referral
 * message through the matching app. The caller supplies appNames and icons, which are read at the
 * same position. Only the first PromoItem in shareContents is used: its subtitle text always, and
 * for the "WhatsApp" entry its title as an image URI. The click handler picks a route by exact
 * label match: "WhatsApp", "Message", "Gmail", "Facebook" or anything else. Each route calls one
 * of the share helpers, which build ACTION_SEND intents and start them on the stored context.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavan.oye24order.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAppsAdapter extends RecyclerView.Adapter {

    /**
     * Labels shown in each row; the list's size is the item count, and its strings decide the
     * share route.
     */
    ArrayList appNames;
    /**
     * Drawable resource ids stored as Integer, at the same positions as appNames, so the list must
     * be at least as long as appNames.
     */
    ArrayList icons;
    ArrayList<PromoItem> shareContents;

    Context context;

    String referralCode;
    /**
     * The text sent is this prefix, a space, referralCode, a space, then the first PromoItem's
     * subtitle. For example, code AB12 gives "Use my referral code AB12 " followed by the
     * subtitle.
     */
    String referralMessage = "Use my referral code";


    public ShareAppsAdapter(Context context, ArrayList appNames, ArrayList icons, ArrayList<PromoItem> shareContents, String referralCode) {
        this.context = context;
        this.appNames = appNames;
        this.icons = icons;
        this.shareContents=shareContents;
        this.referralCode=referralCode;


    }


    @Override
    public int getItemCount() {
        return appNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        TextView appName;
        ImageView appIcon;

        public ShareViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.shareAppName);
            appIcon = (ImageView) itemView.findViewById(R.id.image);


        }
    }


    public ShareAppsAdapter.ShareViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_share_app, parent, false);

        ShareAppsAdapter.ShareViewHolder viewHolder = new ShareViewHolder(v);
        return viewHolder;
    }

    /**
     * shareContents must hold at least one item, because every route except "Facebook" reads index
     * 0.
     */
    public void bindHolder(final ShareViewHolder holder, final int position) {


        holder.appName.setText(appNames.get(position).toString());
        holder.appIcon.setImageResource((Integer) icons.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                if (appNames.get(position).toString().equals("WhatsApp")) {

                    // A non-empty title is attached as a stream URI; otherwise only text is
                    // shared, through shareViaWhatsApp.
                    if (shareContents.get(0).getTitle() != null && shareContents.get(0).getTitle().length() > 0) {

                        Intent share = new Intent();
                        // The later setType call replaces this one, so the intent goes out as
                        // text/plain with the stream extra attached.
                        share.setType("image/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, referralMessage + " " + referralCode + " " + shareContents.get(0).getSubtitle());
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareContents.get(0).getTitle()));
                        // Targeting the package directly makes startActivity throw
                        // ActivityNotFoundException when the app is absent, which leads to the
                        // store page below.
                        share.setPackage("com.whatsapp");

                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            context.startActivity(share);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(context, "WhatsApp not Installed.", Toast.LENGTH_SHORT).show();
                            final String appPackageName = "com.whatsapp"; // package name of the app

                            // A market: URI opens the app's page in an installed store app; if no
                            // app handles it, the error is only logged.
                            Uri uri = Uri.parse("market://details?id=" + appPackageName);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException ex) {
                                ErrorLogger.log(ex);
                            }

                        }
                    } else {

                        shareViaWhatsApp(referralMessage + " " + referralCode + " " + shareContents.get(0).getSubtitle());

                    }

                } else if (appNames.get(position).toString().equals("Message")) {

                    shareViaSms(referralMessage + " " + referralCode + " " + shareContents.get(0).getSubtitle());


                } else if (appNames.get(position).toString().equals("Gmail")) {

                    shareViaGmail(referralMessage + " " + referralCode + " " + shareContents.get(0).getSubtitle());


                } else if (appNames.get(position).toString().equals("Facebook")) {

                    // nothing is shared for Facebook
                } else {

                    // Any label other than the four checked above goes through the filtered
                    // chooser.
                    shareViaChooser(referralMessage + " " + referralCode + " " + shareContents.get(0).getSubtitle());
                }


            }
        });


    }

    /**
     * Checks whether the app is installed with getPackageInfo, which throws NameNotFoundException
     * when the package is missing; the catch then shows a toast and tries the store page. An
     * ActivityNotFoundException from startActivity is not caught here.
     */
    void shareViaWhatsApp(String msg) {

        PackageManager pm = context.getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, msg);
            context.startActivity(waIntent);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            final String appPackageName = "com.whatsapp"; // package name of the app

            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException ex) {
                ErrorLogger.log(ex);
            }

        }

    }

    /**
     * On KitKat and later, the intent targets the default SMS app's package if one is set. A null
     * package leaves the intent open to any text/plain handler. Below KitKat it falls back to the
     * chooser in shareGeneric.
     */
    private void shareViaSms(String msg) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(context);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            if (defaultSmsPkg != null) {
                intent.setPackage(defaultSmsPkg);
            }
            context.startActivity(intent);
        } else {
            shareGeneric(msg);
        }
    }

    /**
     * Wrapping the intent in createChooser shows the system picker every time instead of using a
     * remembered default.
     */
    void shareGeneric(String msg) {

        Intent iShareGeneric = new Intent(android.content.Intent.ACTION_SEND);
        iShareGeneric.setType("text/plain");
        iShareGeneric.putExtra(android.content.Intent.EXTRA_TEXT, msg);


        context.startActivity(Intent.createChooser(iShareGeneric, "Share"));
    }

    protected void shareViaGmail(String msg) {

        try {


            String[] TO = {""};
            String[] CC = {""};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_CC, CC);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bazaaro || Refer N Earn");
            emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
            emailIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            // Searches every activity that can handle the email intent. The last one whose package
            // ends in ".gm" or whose class name contains "gmail" wins, so with two matches the
            // later one is used. If none match, the intent starts without a class and the system
            // picks the handler.
            final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            ResolveInfo best = null;
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            context.startActivity(emailIntent);

        } catch (ActivityNotFoundException e) {
            // Thrown when no activity at all handles the send intent.
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Builds a chooser limited to a fixed set of messaging and social packages, listed by their
     * visible labels.
     */
    void shareViaChooser(String msg) {

        try {


            final List<Intent> intentList = new ArrayList<Intent>();
            Intent targetedShareIntent = new Intent();
            targetedShareIntent.setAction(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();
            // If no activity handles a text/plain send, nothing is started and no toast is shown.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(targetedShareIntent, 0);
            if (!resInfo.isEmpty()) {

                System.out.println("Have package");
                for (ResolveInfo resolveInfo : resInfo) {


                    String packageName = resolveInfo.activityInfo.packageName;
                    Log.i("Package Name", packageName);


                    // contains matches substrings, so a base name also matches its longer
                    // variants; for example, "com.whatsapp" already matches "com.whatsapp.w4b".
                    if (packageName.contains("com.whatsapp") || packageName.contains("com.whatsapp.w4b") || packageName.contains("com.facebook.katana") || packageName.contains("com.facebook.lite") || packageName.contains("com.facebook.orca") || packageName.contains("com.facebook.mlite") || packageName.contains("com.skype.raider") || packageName.contains("com.skype.m2") || packageName.contains("com.google.android.gm") || packageName.contains("com.google.android.apps.messaging") || packageName.contains("com.google.android.talk") || packageName.contains("com.bsb.hike") || packageName.contains("com.linkedin.android") || packageName.contains("com.linkedin.android.lite") || packageName.contains("com.snapchat.android") || packageName.contains("com.twitter.android") || packageName.contains("com.instagram.android")) {

                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                        // The label is stored as an extra only so the list can be sorted by it
                        // below.
                        intent.putExtra("AppName", resolveInfo.loadLabel(pm).toString());

                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Bazaaro || Refer N Earn");
                        // adding package name so it shares via same app
                        intent.setPackage(packageName);
                        intentList.add(intent);

                    }


                }
                if (!intentList.isEmpty()) {

                    // Sorts by the AppName extra, which every intent in the list carries, so
                    // compareTo never sees null. String.compareTo is case-sensitive, so labels
                    // starting in uppercase sort before lowercase ones.
                    Collections.sort(intentList, new Comparator<Intent>() {
                        @Override
                        public int compare(Intent intent, Intent other) {
                            return intent.getStringExtra("AppName").compareTo(other.getStringExtra("AppName"));
                        }
                    });

                    // createChooser takes one base intent, so the first sorted entry is removed
                    // and used as that target, and the rest are offered as extra choices. Removing
                    // it keeps it from appearing twice.
                    Intent openInChooser = Intent.createChooser(intentList.remove(0), "Select app to share");
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));

                    context.startActivity(openInChooser);
                } else {
                    // Reached when sharing activities exist but none belong to the listed
                    // packages.
                    Toast.makeText(context, "No app to share.", Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception ex) {
            // Any failure while querying or starting is logged, and the tap does nothing further.
            ErrorLogger.log(ex);
        }

    }

}
