/*
 * Stand-in for the app's SOAP web service: the methods for charts and education.
 */
package com.torverel.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Vital signs come from the patients' dialysis records (Store.Patient.records); the key indicator
 * results, the indicators with their ranges and the education articles are this section's
 * ("charts"). The hospital methods cannot tell which hospital's service was called (the stub
 * serves them all at one address), so the indicator statistics count every patient's results.
 */
class ChartMethods {

    /** The keys of a dialysis record that the vital sign charts read, JSSJ being its end time. */
    private static final String[] VITAL_SIGNS = {"TQTZ", "TZ", "TQSSY", "TQSZY", "SSY", "SZY", "TQXL", "XL", "JSSJ"};

    /** A key indicator (检查指标), e.g. Kt/V, with the ranges its statistics count in. */
    static class Indicator {
        String dmxh;
        String name;
        /** Unit, or "". */
        String unit = "";
        List<Range> ranges = new ArrayList<>();
    }

    /** min < value <= max; "" leaves that side open. */
    static class Range {
        String min = "";
        String max = "";
    }

    /** One checked value of a patient's indicator. */
    static class Result {
        String brid;
        String dmxh;
        String value;
        /** yyyy-MM-dd HH:mm:ss */
        String date;
    }

    static class Education {
        String id;
        String hospId;
        String title;
        String text;
        /** "1" image, "2" PDF, "3" text only, "4" web page. */
        String type;
        /** The image, PDF or page address; a path is taken relative to the server's base URL. */
        String url = "";
        int readTimes;
        /** Base64 picture of the list item, or "" for the app's default one. */
        String image = "";
    }

    static class ChartData {
        /** Which vital sign charts the hospital shows: "0" hides one (keys as the app reads). */
        Map<String, String> vitalSignPara = new LinkedHashMap<>();
        List<Indicator> indicators = new ArrayList<>();
        List<Result> results = new ArrayList<>();
        List<Education> educations = new ArrayList<>();
    }

    private final StubServer server;
    private final Store store;
    private final ChartData data;

    ChartMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("charts", ChartData.class);
    }

    void register() {
        server.addHospitalMethod("getVitalSignPara", this::getVitalSignPara);
        server.addHospitalMethod("getGraphData", this::getGraphData);
        server.addHospitalMethod("getKeyIndicator", this::getKeyIndicator);
        server.addHospitalMethod("getKeyIndicatorWithName", this::getKeyIndicatorWithName);
        server.addHospitalMethod("getKeyIndicatorWithSection", this::getKeyIndicatorWithSection);
        server.addHospitalMethod("getSufficiencyAnalysis", this::getSufficiencyAnalysis);
        server.addCloudMethod("getEducations", this::getEducations);
        server.addCloudMethod("addEducationReadTimes", this::addEducationReadTimes);
        server.addCloudMethod("getEducationBitmap", this::getEducationBitmap);
    }

    /** VitalSignActivity hides a chart whose key is "0". */
    private Object getVitalSignPara(Map<String, String> request) {
        Map<String, String> answer = Answer.ok();
        answer.putAll(data.vitalSignPara);
        return answer;
    }

    /**
     * The vital signs of the patient's last DAY dialysis records, oldest first (one chart point
     * each); a sign the record lacks is "".
     */
    private Object getGraphData(Map<String, String> request) {
        List<Map<String, String>> answer = new ArrayList<>();
        Store.Patient patient = store.patientByBrid(request.get("BRID"));
        if (patient == null) {
            return answer;
        }
        List<Map<String, String>> records = new ArrayList<>(patient.records);
        records.sort(Comparator.comparing(record -> record.get("DATE")));
        int day = Integer.parseInt(request.get("DAY"));
        for (Map<String, String> record : records.subList(Math.max(0, records.size() - day), records.size())) {
            Map<String, String> point = new LinkedHashMap<>();
            for (String key : VITAL_SIGNS) {
                point.put(key, record.containsKey(key) ? record.get(key) : "");
            }
            answer.add(point);
        }
        return answer;
    }

    /** The indicators the patient has results of: DMXH, DMMC, DWMC. */
    private Object getKeyIndicator(Map<String, String> request) {
        List<Map<String, String>> answer = new ArrayList<>();
        for (Indicator indicator : data.indicators) {
            if (!results(request.get("BRID"), indicator.dmxh).isEmpty()) {
                answer.add(indicator(indicator));
            }
        }
        return answer;
    }

    /** The patient's results of indicator JCBZ, newest first: JCSZ and SHRQ. */
    private Object getKeyIndicatorWithName(Map<String, String> request) {
        List<Result> results = results(request.get("BRID"), request.get("JCBZ"));
        results.sort(Comparator.comparing((Result result) -> result.date).reversed());
        List<Map<String, String>> answer = new ArrayList<>();
        for (Result result : results) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("JCSZ", result.value);
            item.put("SHRQ", result.date);
            answer.add(item);
        }
        return answer;
    }

    /** The indicators that have ranges to count in. */
    private Object getKeyIndicatorWithSection(Map<String, String> request) {
        List<Map<String, String>> answer = new ArrayList<>();
        for (Indicator indicator : data.indicators) {
            if (!indicator.ranges.isEmpty()) {
                answer.add(indicator(indicator));
            }
        }
        return answer;
    }

    /**
     * How many patients' last result of indicator JCBZ between STARTDATE and ENDDATE (whole days)
     * falls in each of its ranges: ZBRANGE_MIN, ZBRANGE_MAX, ZBCOUNT. Empty when no patient has a
     * result then.
     */
    private Object getSufficiencyAnalysis(Map<String, String> request) {
        String start = request.get("STARTDATE").substring(0, 10);
        String end = request.get("ENDDATE").substring(0, 10);
        Map<String, Result> lastByPatient = new LinkedHashMap<>();
        for (Result result : data.results) {
            String day = result.date.substring(0, 10);
            if (result.dmxh.equals(request.get("JCBZ")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                Result last = lastByPatient.get(result.brid);
                if (last == null || result.date.compareTo(last.date) > 0) {
                    lastByPatient.put(result.brid, result);
                }
            }
        }
        List<Map<String, String>> answer = new ArrayList<>();
        Indicator indicator = indicator(request.get("JCBZ"));
        if (indicator == null || lastByPatient.isEmpty()) {
            return answer;
        }
        for (Range range : indicator.ranges) {
            int count = 0;
            for (Result result : lastByPatient.values()) {
                double value = Double.parseDouble(result.value);
                if ((range.min.isEmpty() || value > Double.parseDouble(range.min))
                        && (range.max.isEmpty() || value <= Double.parseDouble(range.max))) {
                    count++;
                }
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("ZBRANGE_MIN", range.min);
            item.put("ZBRANGE_MAX", range.max);
            item.put("ZBCOUNT", "" + count);
            answer.add(item);
        }
        return answer;
    }

    /**
     * Page PAGE (from 1) of COUNT articles of hospital HOSID: ID, TITLE, TEXT, TYPE, READTIMES and
     * DETAIL, the Base64 of the article's address.
     */
    private Object getEducations(Map<String, String> request) {
        List<Education> educations = new ArrayList<>();
        for (Education education : data.educations) {
            if (education.hospId.equals(request.get("HOSID"))) {
                educations.add(education);
            }
        }
        List<Map<String, String>> answer = new ArrayList<>();
        for (Education education : Answer.page(educations, request)) {
            String url = education.url.isEmpty() || education.url.startsWith("http") ? education.url : server.getBaseUrl() + "/" + education.url;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("ID", education.id);
            item.put("TITLE", education.title);
            item.put("TEXT", education.text);
            item.put("TYPE", education.type);
            item.put("READTIMES", "" + education.readTimes);
            item.put("DETAIL", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
            answer.add(item);
        }
        return answer;
    }

    private Object addEducationReadTimes(Map<String, String> request) {
        Education education = education(request.get("EDUCATIONID"));
        if (education == null) {
            return Answer.fail("该宣教不存在");
        }
        education.readTimes++;
        return Answer.ok();
    }

    /** IMAGE: the article's picture, Base64, or "" for the app's default one. */
    private Object getEducationBitmap(Map<String, String> request) {
        Education education = education(request.get("EDUCATIONID"));
        if (education == null) {
            return Answer.fail("该宣教不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("IMAGE", education.image);
        return answer;
    }


    private List<Result> results(String brid, String dmxh) {
        List<Result> results = new ArrayList<>();
        for (Result result : data.results) {
            if (result.brid.equals(brid) && result.dmxh.equals(dmxh)) {
                results.add(result);
            }
        }
        return results;
    }

    private Indicator indicator(String dmxh) {
        for (Indicator indicator : data.indicators) {
            if (indicator.dmxh.equals(dmxh)) {
                return indicator;
            }
        }
        return null;
    }

    private static Map<String, String> indicator(Indicator indicator) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("DMXH", indicator.dmxh);
        item.put("DMMC", indicator.name);
        item.put("DWMC", indicator.unit);
        return item;
    }

    private Education education(String id) {
        for (Education education : data.educations) {
            if (education.id.equals(id)) {
                return education;
            }
        }
        return null;
    }
}
