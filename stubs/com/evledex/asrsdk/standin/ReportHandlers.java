/*
 * Part of the speech REST stand-in: usage reports, popup records, convert-monitor events and
 * evaluations. Each is kept in store.reports with the path it came to; an evaluation asks for no
 * popup until one was saved for the record. A page's popup request is answered with the popup set
 * up for its event in store.popups (none when there is none).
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
        server.register("cmmo-voice/evaluate/isEvaluate", call -> {
            keep(store, call);
            JsonObject answer = new JsonObject();
            answer.addProperty("popup", false);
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
