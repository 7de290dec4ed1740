/*
 * Part of the speech REST stand-in: usage reports, popup records, convert-monitor events and
 * evaluations. Each is kept in store.reports with the path it came to; a record may be rated
 * (isPopup 1) until a rating was saved or submitted for it. A page's popup request is answered
 * with the popup set up for its event in store.popups (none when there is none).
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonObject;

final class ReportHandlers {
    private ReportHandlers() {
    }

    static void register(SpeechServer server) {
        SpeechServer.Store store = server.store;
        for (String path : new String[]{"cmmo-voice/report/convertMonitor", "cmmo-voice/report/data",
                "cmmo-voice/report/popupRecord", "cmmo-voice/report/handleStatus",
                "cmmo-voice/evaluate/submit", "cmmo-voice/evaluate/save"}) {
            server.register(path, call -> keep(store, call));
        }
        // a page asks for its popup: the one set up for its event, or none
        server.register("cmmo-voice/report/popupInfo", call -> {
            keep(store, call);
            return store.popups.get(call.json().get("event").getAsString());
        });
        // a record may be rated (isPopup 1) until a rating was saved or submitted for it
        server.register("cmmo-voice/evaluate/isEvaluate", call -> {
            JsonObject asked = call.json();
            keep(store, call);
            boolean rated = false;
            for (JsonObject report : store.reports) {
                String path = report.get("path").getAsString();
                rated |= (path.equals("cmmo-voice/evaluate/save") || path.equals("cmmo-voice/evaluate/submit"))
                        && java.util.Objects.equals(report.get("voiceId"), asked.get("voiceId"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isPopup", rated ? 0 : 1);
            return answer;
        });
    }

    private static String keep(SpeechServer.Store store, SpeechServer.Call call) {
        JsonObject report = call.json();
        report.addProperty("path", call.path);
        store.reports.add(report);
        return "ok";
    }
}
