/*
 * Carries out an MRAID open command. A null URL is reported as an error. A URL containing
 * "deeplink" is launched directly as an intent or URI. Any other URL first notifies the open
 * listener: a non-HTTP URL that some app can resolve goes to the browser controller, and
 * everything else opens in an external browser or in InnerWebViewActivity, as
 * PlaybackFlags.openLinksExternally selects.
 */
package app.mraid.action;

import android.content.Intent;
import android.net.Uri;

import app.device.info.CipherUtils;
import app.ad.playback.PlaybackFlags;

import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.td.adx.sdk.ui.InnerWebViewActivity;

import java.util.Map;

public class OpenAction extends BaseAction {

    public OpenAction(Map<String, String> args, MraidController mraidController) {
        super(args, mraidController);
    }

    @Override
    public void execute() {
        String url = args.get("url");

        if(url == null) {
            controller.reportError(MraidCommand.OPEN, "Url can not be null.");
            return;
        }

        // The check is a plain substring match anywhere in the URL, not a scheme test.
        if(url.contains("deeplink")) {
            Uri uri = Uri.parse(url);
            try {
                if("intent".equalsIgnoreCase(uri.getScheme())) {
                    // For intent-scheme URIs the BROWSABLE category is added and the explicit
                    // component and selector are cleared, so the system resolves the target from
                    // the intent's other fields.
                    Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    CipherUtils.startIntent(controller.getContext(), intent);
                } else {
                    CipherUtils.startUri(controller.getContext(), uri);
                }
            } catch (Exception ex) {
                // A parse or launch failure is reported to the ad.
                controller.reportError(MraidCommand.OPEN, ex.getMessage());
            }
            return;
        }

        BrowserController browserController = controller.getBrowserController();

        LogUtil.d("MraidBrowserController", "Opening url: " + url);
        if (browserController.mraidController.getOnOpenListener() != null) {
            browserController.mraidController.getOnOpenListener().onOpen(browserController.mraidController);
        }

        boolean handledByApplication = false;
        // HTTP and HTTPS URLs skip the resolution check; a non-HTTP URL that no installed app can
        // resolve falls through to the web-view path below.
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if(!CipherUtils.canResolve(browserController.context, intent)) {
                LogUtil.w("MraidBrowserController", "Could not handle application specific action: " + url + ". You may be running in the emulator " + "or another device which does not have the required application.");
                handledByApplication = false;
            } else {
                handledByApplication = true;
            }
            if(handledByApplication) {
                browserController.openInBrowser(url);
                return;
            }
        }
        Intent intent;
        // openLinksExternally is a static flag read on each call.
        if(PlaybackFlags.openLinksExternally) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent(browserController.context, InnerWebViewActivity.class);
            intent.putExtra("inner_adx_url", url);
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserController.context.startActivity(intent);
    }

    @Override
    public boolean isSupported(MraidController.PlacementType placementType) {
        // Opening is allowed for every placement type.
        return true;
    }
}
