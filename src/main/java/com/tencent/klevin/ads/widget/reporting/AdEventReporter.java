/*
 * Abstract bridge handler that keeps an ad and sends one tracking event per reportEvent call
 * through TrackReporter. The event carries a template code resolved from the ad's template, the
 * ad's request id, and the given code and description. It also carries a "success" status, a
 * position with the ad's position id and a count of one, and fixed zero or empty-string values for
 * the remaining arguments.
 */
package com.tencent.klevin.ads.widget.reporting;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.core.bridge.handler.BaseBridgeHandler;
import com.tencent.klevin.core.report.TrackReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.support.template.TemplateUtils;

public abstract class AdEventReporter extends BaseBridgeHandler {

    protected AdInfo adInfo;

    public AdEventReporter(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    private Sspservice.Position buildPosition(AdInfo adInfo) {
        Sspservice.Position position = new Sspservice.Position();
        position.adCount = 1;
        position.posId = adInfo.getPosId();
        return position;
    }

    private String getTemplateCode(AdInfo adInfo) {
        return TemplateUtils.getName(TemplateUtils.resolve(adInfo.getTemplate()));
    }

    protected void reportEvent(AdInfo adInfo, String eventCode, String eventDesc) {
        TrackReporter.report(getTemplateCode(adInfo),
                adInfo.getRequestId(),
                eventCode,
                0,
                "",
                eventDesc,
                0,
                "",
                "success",
                buildPosition(adInfo),
                0);
    }
}
