/*
 * Stand-in for the app's SOAP web service: the methods for the patient evaluations (XT and FT, paper and image).
 */
package com.torverel.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The after-dialysis evaluations (XT) live on the cloud service and are also sent to the hospital
 * service, which keeps its own copy (the app saves each one to both, with the same ASSESSID). The
 * peritoneal (FT) follow-up sheets and lab report images live on the hospital service only.
 *
 * The app sends the text "null" for a blank field; it is kept as "" and answered as "". Dates
 * come as "yyyy-MM-dd" and times as "H:mm" and are kept, as the hospital's database keeps them,
 * as "yyyy-MM-dd HH:mm:ss" (a time alone on 1900-01-01), which is the form the app parses.
 */
class EvaluateMethods {

    /** The answers of an XT evaluation, as PatEvaluateXTActivity sends and reads them. */
    private static final List<String> XT_KEYS = Arrays.asList("TXJX_NL", "TXJX_SSY", "TXJX_SZY", "TXJX_NC",
            "TXJX_SM", "TXJX_QT", "TXH_EM", "TXH_XY", "TXH_FL", "TXH_CJ", "TXH_FR", "TXH_TW", "TXH_TT", "TXH_NC",
            "TXH_OT", "TXH_QT");
    /** The basic information page of an FT sheet (PatEvaluateFTInfo). */
    private static final List<String> FT_INFO_KEYS = Arrays.asList("SFRQ", "NL", "SSY", "SZY", "TW", "TZ", "MB",
            "CLL", "FZ", "SM", "WN", "DB", "XM", "SY", "FTY", "WCK", "SDK");
    /** The dialysis scheme page of an FT sheet (PatEvaluateFTDialysis): FARQ, TXFA and six rows. */
    private static final List<String> FT_DIALYSIS_KEYS = new ArrayList<>(Arrays.asList("FARQ", "TXFA"));

    static {
        for (String key : new String[]{"SJ", "TXJL", "TXYZL", "GND", "TXYND"}) {
            for (int i = 1; i <= 6; i++) {
                FT_DIALYSIS_KEYS.add(key + i);
            }
        }
    }

    static class EvaluateData {
        /** XT dictionaries: DMLB (e.g. "21") to code to label. */
        Map<String, Map<String, String>> xtDic = new LinkedHashMap<>();
        List<XtAssess> xtAssess = new ArrayList<>();
        /** FT dictionaries: DMLB (e.g. "293") to code to label. */
        Map<String, Map<String, String>> ftDic = new LinkedHashMap<>();
        List<FtAssess> ftAssess = new ArrayList<>();
        /** The lab items a report image can be entered for. */
        List<FtItem> ftItems = new ArrayList<>();
        List<FtImage> ftImages = new ArrayList<>();
    }

    static class XtAssess {
        String assessId;
        String patId;
        String hosId;
        /** yyyy-MM-dd HH:mm:ss, when it was first saved. */
        String assessDate;
        Map<String, String> answers = new LinkedHashMap<>();
    }

    static class FtAssess {
        /** 随访序号, the sheet's id. */
        String sfxh;
        String brid;
        /** yyyy-MM-dd HH:mm:ss, when it was first saved. */
        String assessDate;
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> dialysis = new LinkedHashMap<>();
    }

    static class FtItem {
        /** Key of the item's rows (getPeritonealNameDetail). */
        String xmmx;
        /** 组合序号 and 组合名称: saved with a report as JYXMID and JYXMMC. */
        String zhxh;
        String zhmc;
        /** DMMC, DWMC and the ranges DMXX-DMSX (men) and DMXXF-DMSXF (women). */
        List<Map<String, String>> rows = new ArrayList<>();
    }

    static class FtImage {
        /** 检验序号, the report's id. */
        String jyxh;
        String brid;
        String patId;
        /** 检验医院, 检验日期 and the item. */
        String jyyy;
        String jyrq;
        String jyxmid;
        String jyxmmc;
        /** yyyy-MM-dd HH:mm:ss of the last save. */
        String czrq;
        /** "1" once the hospital has received it, "0" while pending. */
        String qrbz = "0";
        /** The item's rows with the results typed in (DMSZ). */
        List<Map<String, String>> rows = new ArrayList<>();
        /** Base64 picture of the report. */
        String pic = "";
    }

    private final StubServer server;
    private final Store store;
    private final Gson gson = new Gson();
    /** Cloud data. */
    private final EvaluateData data;
    /** The hospital service's own copy of the XT evaluations. */
    private final List<XtAssess> hospitalXtAssess;

    EvaluateMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("evaluations", EvaluateData.class);
        this.hospitalXtAssess = store.section("evaluations", EvaluateData.class).xtAssess;
    }

    void register() {
        server.addCloudMethod("getAssessList", this::getAssessList);
        server.addCloudMethod("getAssess", this::getAssess);
        server.addCloudMethod("getAssessDic", request -> dictionary(data.xtDic, request));
        server.addCloudMethod("saveAssess", request -> saveAssess(data.xtAssess, request));
        server.addHospitalMethod("saveAssess", request -> saveAssess(hospitalXtAssess, request));

        server.addHospitalMethod("getPeritonealEvaluateList", this::getPeritonealEvaluateList);
        server.addHospitalMethod("getPeritonealAssessDic", request -> dictionary(data.ftDic, request));
        server.addHospitalMethod("getFTAssessInfo", this::getFTAssessInfo);
        server.addHospitalMethod("getFTAssessDialysis", this::getFTAssessDialysis);
        server.addHospitalMethod("saveFTAssess", this::saveFTAssess);

        server.addHospitalMethod("getPeritonealImageList", this::getPeritonealImageList);
        server.addHospitalMethod("getPeritonealNameList", this::getPeritonealNameList);
        server.addHospitalMethod("getPeritonealNameDetail", this::getPeritonealNameDetail);
        server.addHospitalMethod("getPeritonealImageDetail", this::getPeritonealImageDetail);
        server.addHospitalMethod("getPeritonealImageDetailBitmap", this::getPeritonealImageDetailBitmap);
        server.addHospitalMethod("savePeritonealNameDetail", this::savePeritonealNameDetail);
    }

    /**
     * The dictionaries named in DMLB ("21,22,..."), type to code to label. The whole answer is
     * the map (the app turns it round at once), so it carries no RESULT key.
     */
    private Object dictionary(Map<String, Map<String, String>> dic, Map<String, String> request) {
        Map<String, Map<String, String>> answer = new LinkedHashMap<>();
        for (String type : request.get("DMLB").split(",")) {
            if (dic.containsKey(type)) {
                answer.put(type, dic.get(type));
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- XT

    /** The patient's (PATID) evaluations, newest first, page PAGE (from 1) of COUNT: ASSESSID, ASSESSDATE. */
    private Object getAssessList(Map<String, String> request) {
        List<XtAssess> mine = new ArrayList<>();
        for (XtAssess assess : data.xtAssess) {
            if (assess.patId.equals(request.get("PATID"))) {
                mine.add(assess);
            }
        }
        mine.sort((a, b) -> b.assessDate.equals(a.assessDate)
                ? Integer.parseInt(b.assessId) - Integer.parseInt(a.assessId) : b.assessDate.compareTo(a.assessDate));
        List<Map<String, String>> rows = new ArrayList<>();
        for (XtAssess assess : Answer.page(mine, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ASSESSID", assess.assessId);
            row.put("ASSESSDATE", assess.assessDate);
            rows.add(row);
        }
        return rows;
    }

    /** One evaluation's answers by ASSESSID. */
    private Object getAssess(Map<String, String> request) {
        XtAssess assess = findXt(data.xtAssess, request.get("ASSESSID"));
        if (assess == null) {
            return Answer.fail("评估记录不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("ASSESSID", assess.assessId);
        answer.put("ASSESSDATE", assess.assessDate);
        for (String key : XT_KEYS) {
            answer.put(key, value(assess.answers.get(key)));
        }
        return answer;
    }

    /**
     * ASSESSID "0" adds an evaluation for PATID, any other id rewrites that one's answers. Answers
     * with ASSESSID, which the app sends with its next save from the same screen.
     */
    private Object saveAssess(List<XtAssess> list, Map<String, String> request) {
        if (store.patient(request.get("PATID")) == null) {
            return Answer.fail("病人信息不存在，请先关联医院");
        }
        XtAssess assess;
        if ("0".equals(request.get("ASSESSID"))) {
            assess = new XtAssess();
            assess.assessId = nextId(list, one -> one.assessId);
            assess.patId = request.get("PATID");
            assess.hosId = request.get("HOSID");
            assess.assessDate = now();
            list.add(assess);
        } else {
            assess = findXt(list, request.get("ASSESSID"));
            if (assess == null || !assess.patId.equals(request.get("PATID"))) {
                return Answer.fail("评估记录不存在");
            }
        }
        for (String key : XT_KEYS) {
            assess.answers.put(key, value(request.get(key)));
        }
        Map<String, String> answer = Answer.ok("保存成功");
        answer.put("ASSESSID", assess.assessId);
        return answer;
    }

    private static XtAssess findXt(List<XtAssess> list, String assessId) {
        for (XtAssess assess : list) {
            if (assess.assessId.equals(assessId)) {
                return assess;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- FT paper

    /** The patient's (BRID) follow-up sheets, newest first, paged: SFXH, SFRQ, ASSESSDATE. */
    private Object getPeritonealEvaluateList(Map<String, String> request) {
        List<FtAssess> mine = new ArrayList<>();
        for (FtAssess assess : data.ftAssess) {
            if (assess.brid.equals(request.get("BRID"))) {
                mine.add(assess);
            }
        }
        mine.sort((a, b) -> b.assessDate.equals(a.assessDate)
                ? Integer.parseInt(b.sfxh) - Integer.parseInt(a.sfxh) : b.assessDate.compareTo(a.assessDate));
        List<Map<String, String>> rows = new ArrayList<>();
        for (FtAssess assess : Answer.page(mine, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("SFXH", assess.sfxh);
            row.put("SFRQ", value(assess.info.get("SFRQ")));
            row.put("ASSESSDATE", assess.assessDate);
            rows.add(row);
        }
        return rows;
    }

    /** The basic information page of the sheet SFXH. */
    private Object getFTAssessInfo(Map<String, String> request) {
        FtAssess assess = findFt(request.get("SFXH"));
        if (assess == null) {
            return Answer.fail("随访记录不存在");
        }
        Map<String, String> answer = Answer.ok();
        for (String key : FT_INFO_KEYS) {
            answer.put(key, value(assess.info.get(key)));
        }
        return answer;
    }

    /**
     * The dialysis scheme page of the sheet SFXH of patient BRID. A sheet not saved yet (SFXH "0")
     * has none: the answer then holds no FARQ, and the app starts the page empty with today's date.
     */
    private Object getFTAssessDialysis(Map<String, String> request) {
        FtAssess assess = findFt(request.get("SFXH"));
        Map<String, String> answer = Answer.ok();
        if (assess != null && assess.brid.equals(request.get("BRID"))) {
            for (String key : FT_DIALYSIS_KEYS) {
                answer.put(key, value(assess.dialysis.get(key)));
            }
        }
        return answer;
    }

    /**
     * Both pages of a sheet in one map. SFXH "0" adds a sheet for BRID, any other id rewrites that
     * sheet. Answers with SFXH.
     */
    private Object saveFTAssess(Map<String, String> request) {
        String brid = request.get("BRID");
        if (store.patientByBrid(brid) == null) {
            return Answer.fail("病人信息不存在，请先关联医院");
        }
        FtAssess assess;
        if ("0".equals(request.get("SFXH"))) {
            assess = new FtAssess();
            assess.sfxh = nextId(data.ftAssess, one -> one.sfxh);
            assess.brid = brid;
            assess.assessDate = now();
            data.ftAssess.add(assess);
        } else {
            assess = findFt(request.get("SFXH"));
            if (assess == null || !assess.brid.equals(brid)) {
                return Answer.fail("随访记录不存在");
            }
        }
        for (String key : FT_INFO_KEYS) {
            assess.info.put(key, key.equals("SFRQ") ? dateTime(value(request.get(key))) : value(request.get(key)));
        }
        for (String key : FT_DIALYSIS_KEYS) {
            String val = value(request.get(key));
            assess.dialysis.put(key, key.equals("FARQ") || key.startsWith("SJ") ? dateTime(val) : val);
        }
        Map<String, String> answer = Answer.ok("保存成功");
        answer.put("SFXH", assess.sfxh);
        return answer;
    }

    private FtAssess findFt(String sfxh) {
        for (FtAssess assess : data.ftAssess) {
            if (assess.sfxh.equals(sfxh)) {
                return assess;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- FT images

    /** The patient's (BRID) lab reports, last saved first, paged: JYXH, JYYY, JYXMMC, JYRQ, CZRQ, QRBZ. */
    private Object getPeritonealImageList(Map<String, String> request) {
        List<FtImage> mine = new ArrayList<>();
        for (FtImage image : data.ftImages) {
            if (image.brid.equals(request.get("BRID"))) {
                mine.add(image);
            }
        }
        mine.sort((a, b) -> b.czrq.equals(a.czrq)
                ? Integer.parseInt(b.jyxh) - Integer.parseInt(a.jyxh) : b.czrq.compareTo(a.czrq));
        List<Map<String, String>> rows = new ArrayList<>();
        for (FtImage image : Answer.page(mine, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("JYXH", image.jyxh);
            row.put("JYYY", image.jyyy);
            row.put("JYXMMC", image.jyxmmc);
            row.put("JYRQ", image.jyrq);
            row.put("CZRQ", image.czrq);
            row.put("QRBZ", image.qrbz);
            rows.add(row);
        }
        return rows;
    }

    /** Every lab item: XMMX, ZHXH, ZHMC. */
    private Object getPeritonealNameList(Map<String, String> request) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (FtItem item : data.ftItems) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("XMMX", item.xmmx);
            row.put("ZHXH", item.zhxh);
            row.put("ZHMC", item.zhmc);
            rows.add(row);
        }
        return rows;
    }

    /** The rows of the item XMMX, to be filled in; an unknown item has none. */
    private Object getPeritonealNameDetail(Map<String, String> request) {
        for (FtItem item : data.ftItems) {
            if (item.xmmx.equals(request.get("XMMX"))) {
                return item.rows;
            }
        }
        return new ArrayList<>();
    }

    /** A saved report JYXH: JYYY, JYRQ, JYXMID, JYXMMC, QRBZ and its rows as the JSON text JSONLIST. */
    private Object getPeritonealImageDetail(Map<String, String> request) {
        FtImage image = findImage(request.get("JYXH"));
        if (image == null) {
            return Answer.fail("检验单不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("JYXH", image.jyxh);
        answer.put("JYYY", image.jyyy);
        answer.put("JYRQ", image.jyrq);
        answer.put("JYXMID", image.jyxmid);
        answer.put("JYXMMC", image.jyxmmc);
        answer.put("QRBZ", image.qrbz);
        answer.put("JSONLIST", gson.toJson(image.rows));
        return answer;
    }

    /** The picture of the report JYXH, Base64, as BITMAPFILE. */
    private Object getPeritonealImageDetailBitmap(Map<String, String> request) {
        FtImage image = findImage(request.get("JYXH"));
        if (image == null) {
            return Answer.fail("检验单不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("BITMAPFILE", image.pic);
        return answer;
    }

    /**
     * A report with its picture (PIC) and rows (JSONLIST). JYXH "0" adds one for BRID, pending
     * until the hospital receives it; any other id rewrites that report. Answers with JYXH.
     */
    private Object savePeritonealNameDetail(Map<String, String> request) {
        String brid = request.get("BRID");
        if (store.patientByBrid(brid) == null) {
            return Answer.fail("病人信息不存在，请先关联医院");
        }
        FtImage image;
        if ("0".equals(request.get("JYXH"))) {
            image = new FtImage();
            image.jyxh = nextId(data.ftImages, one -> one.jyxh);
            image.brid = brid;
            data.ftImages.add(image);
        } else {
            image = findImage(request.get("JYXH"));
            if (image == null || !image.brid.equals(brid)) {
                return Answer.fail("检验单不存在");
            }
        }
        image.patId = request.get("PATID");
        image.jyyy = request.get("JYYY");
        image.jyrq = dateTime(request.get("JYRQ"));
        image.jyxmid = request.get("JYXMID");
        image.jyxmmc = request.get("JYXMMC");
        image.rows = gson.fromJson(request.get("JSONLIST"), new TypeToken<List<Map<String, String>>>() {}.getType());
        image.pic = request.get("PIC");
        image.czrq = now();
        Map<String, String> answer = Answer.ok("上传成功");
        answer.put("JYXH", image.jyxh);
        return answer;
    }

    private FtImage findImage(String jyxh) {
        for (FtImage image : data.ftImages) {
            if (image.jyxh.equals(jyxh)) {
                return image;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- shared



    /** One more than the largest id in use. */
    private static <T> String nextId(List<T> list, Function<T, String> id) {
        int max = 0;
        for (T one : list) {
            max = Math.max(max, Integer.parseInt(id.apply(one)));
        }
        return "" + (max + 1);
    }

    /** The app's "null" (a blank field) and a missing value are kept as "". */
    private static String value(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    /**
     * "yyyy-MM-dd", "H:mm" or "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd HH:mm:ss"; a time alone falls
     * on 1900-01-01. "" stays "".
     */
    private static String dateTime(String value) {
        if (value.isEmpty()) {
            return value;
        }
        String[] parts = value.trim().split(" ");
        String date = parts[0].contains("-") ? LocalDate.parse(parts[0]).toString() : "1900-01-01";
        String time = parts[parts.length - 1].contains(":")
                ? LocalTime.parse(parts[parts.length - 1], DateTimeFormatter.ofPattern("H:mm[:ss]")).toString() : "00:00";
        return date + " " + (time.length() == 5 ? time + ":00" : time);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
