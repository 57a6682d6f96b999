/*
 * Stand-in for the app's SOAP web service: the methods for the patient screens (home, centre, plan, fees, food, examinations, inspections).
 */
package com.torverel.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The patients' records in the hospitals' own systems (kept in the seed's "patientRecords"
 * section): the dialysis schedules, examinations, inspections, fees and payments, diet surveys, and
 * the cloud's home configuration (slider pictures, home modules, generic list views). The hospital
 * methods find a patient by BRID; the stub serves every hospital at one address.
 */
class PatientMethods {

    /** The nutrients of a food (per 100 g in the dictionary) and of a survey row, as the app names them. */
    private static final String[] NUTRIENTS = {"NL", "DBZ", "ZF", "TSHHW", "K", "NA", "CA", "P", "CL"};

    /** The meals of a day (SSCB): 早餐, 早加, 中餐, 中加, 晚餐, 晚加. */
    private static final String[] MEALS = {"1", "2", "3", "4", "5", "6"};

    static class PatientData {
        List<HisPatient> hisPatients = new ArrayList<>();
        /** BRIDs of the patients who have left the department (出科). */
        List<String> discharged = new ArrayList<>();
        List<Schedule> schedules = new ArrayList<>();
        /** The home slider: PICTITLE, HEADERPIC, DETAILTYPE, DETAILADDR (paths taken relative to the server). */
        List<Map<String, String>> headerPics = new ArrayList<>();
        /** The home modules of each hospital ("0": not associated), with the keys the home reads. */
        Map<String, List<Map<String, String>>> modules = new LinkedHashMap<>();
        /** The generic list views (PubActivity), with the keys it reads, VIEWID first. */
        List<Map<String, String>> pubViews = new ArrayList<>();
        /** How each hospital opens a fee day: MODTYPE ("2": a generic list view) and MULTILAYOUT. */
        Map<String, Map<String, String>> feeModConfigs = new LinkedHashMap<>();
        List<Fee> fees = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        /** The food ingredient dictionary: SWID, SWMC, PYDM, SWCB and the NUTRIENTS per 100 g. */
        List<Map<String, String>> foodDict = new ArrayList<>();
        /** Diet survey rows as the app saves them, with BRID and DCRQ. */
        List<Map<String, String>> foods = new ArrayList<>();
        List<Examine> examines = new ArrayList<>();
        List<Inspect> inspects = new ArrayList<>();
    }

    /** What the hospital's system holds of a patient besides Store.Patient. */
    static class HisPatient {
        String brid;
        /** 住院号 */
        String bahm;
        /** 血透卡号 */
        String xtkh;
        /** 诊断 */
        String brzd;
        /** yyyy-MM-dd */
        String birth;
    }

    /** A patient's weekly dialysis: the shift (ZBLB), bed (BRCH) and mode (TXFS) on each weekday. */
    static class Schedule {
        String brid;
        /** 1 Monday to 7 Sunday. */
        List<Integer> weekdays = new ArrayList<>();
        String zblb;
        String brch;
        String txfs;
        /** HH:mm */
        String start;
        int minutes;
    }

    /** One item of a day's bill. */
    static class Fee {
        String brid;
        /** yyyy-MM-dd */
        String date;
        /** 门诊序号 of the day's bill. */
        String mzxh;
        /** 费用项目 (the group) and 费用名称. */
        String fyxmmc;
        String fymc;
        String fysl;
        String fydj;
        /** The part the patient pays, 0 to 1. */
        String zfbl;
    }

    static class Payment {
        String brid;
        /** yyyy-MM-dd */
        String date;
        String amount;
    }

    /** A laboratory report (检验) and its items (XMMC, JYJG, YCBZ, CKFW, XMDW). */
    static class Examine {
        String brid;
        String jcxh;
        String jydh;
        /** 检验项目, and the group (ZHMC) the list filters on. */
        String jcxm;
        String zhmc;
        /** yyyy-MM-dd HH:mm:ss */
        String kdrq;
        String yblx;
        String kdys;
        List<Map<String, String>> items = new ArrayList<>();
    }

    /** An imaging or device report (检查). */
    static class Inspect {
        String brid;
        String jcxh;
        String jcdh;
        String jcbw;
        /** yyyy-MM-dd HH:mm:ss */
        String jcrq;
        String jcsb;
        String bgys;
        /** 检查所见 and 诊断结论. */
        String zwbg;
        String bgjg;
    }

    private final StubServer server;
    private final Store store;
    private final PatientData data;

    PatientMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("patientRecords", PatientData.class);
    }

    void register() {
        server.addCloudMethod("getHeaderPic", this::getHeaderPic);
        server.addCloudMethod("getModelConfig", this::getModelConfig);
        server.addCloudMethod("getPubViewList", this::getPubViewList);
        server.addCloudMethod("getFeeModConfig", this::getFeeModConfig);
        server.addHospitalMethod("getSysj", this::getSysj);
        server.addHospitalMethod("getIsInScience", this::getIsInScience);
        server.addHospitalMethod("getPatientInfo", this::getPatientInfo);
        server.addHospitalMethod("getOnePatient", this::getOnePatient);
        server.addHospitalMethod("getPatientBRZD", this::getPatientBRZD);
        server.addHospitalMethod("getDialysisRecordList", this::getDialysisRecordList);
        server.addHospitalMethod("getPatPlan", this::getPatPlan);
        server.addHospitalMethod("getDialysisFeeList", this::getDialysisFeeList);
        server.addHospitalMethod("getDialysisFeeDetail", this::getDialysisFeeDetail);
        server.addHospitalMethod("getFeeBalance", this::getFeeBalance);
        server.addHospitalMethod("getPatFoodList", this::getPatFoodList);
        server.addHospitalMethod("getPatFoodDetail", this::getPatFoodDetail);
        server.addHospitalMethod("getFoodIngredientDict", this::getFoodIngredientDict);
        server.addHospitalMethod("savePatFoodDetail", this::savePatFoodDetail);
        server.addHospitalMethod("getExamineListWithPage", this::getExamineListWithPage);
        server.addHospitalMethod("getExamineDetail", this::getExamineDetail);
        server.addHospitalMethod("getInspectListWithPage", this::getInspectListWithPage);
        server.addHospitalMethod("getInspectDetail", this::getInspectDetail);
    }

    /** The home slider's pictures, read by PatHomePresenter and DocHomePresenter. */
    private Object getHeaderPic(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> picture : data.headerPics) {
            Map<String, String> item = new LinkedHashMap<>(picture);
            item.put("HEADERPIC", address(picture.get("HEADERPIC")));
            if ("1".equals(picture.get("DETAILTYPE")) || "2".equals(picture.get("DETAILTYPE"))) {
                item.put("DETAILADDR", address(picture.get("DETAILADDR")));
            }
            list.add(item);
        }
        return list;
    }

    /** The home modules of hospital HOSID ("0" for a patient not associated yet). */
    private Object getModelConfig(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> modules = data.modules.get(request.get("HOSID"));
        if (modules != null) {
            for (Map<String, String> module : modules) {
                Map<String, String> item = new LinkedHashMap<>(module);
                item.put("MODIMAGE", address(module.get("MODIMAGE")));
                item.put("MODURL", address(module.get("MODURL")));
                list.add(item);
            }
        }
        return list;
    }

    /** The layout of generic list view VIEWID: its title, the hospital method it lists and its columns. */
    private Object getPubViewList(Map<String, String> request) {
        for (Map<String, String> view : data.pubViews) {
            if (view.get("VIEWID").equals(request.get("VIEWID"))) {
                Map<String, String> answer = Answer.ok();
                answer.putAll(view);
                return answer;
            }
        }
        return Answer.fail("该模块不存在");
    }

    /**
     * How hospital HOSID opens a fee day. A hospital with no setting answers an empty map, which
     * PatDialysisFeePresenter takes as "open the app's own detail screen".
     */
    private Object getFeeModConfig(Map<String, String> request) {
        Map<String, String> config = data.feeModConfigs.get(request.get("HOSID"));
        return config == null ? new LinkedHashMap<String, String>() : config;
    }

    /**
     * Today's dialysis of patient BRID from the schedule: RESULT "1" while it runs, with SYSJ the
     * minutes left; "2" before or after it, with BRZT saying which; otherwise not scheduled today.
     */
    private Object getSysj(Map<String, String> request) {
        Schedule schedule = today(request.get("BRID"));
        if (schedule == null) {
            return Answer.fail("今日未排班");
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = LocalDate.now().atTime(LocalTime.parse(schedule.start));
        LocalDateTime end = start.plusMinutes(schedule.minutes);
        Map<String, String> answer = Answer.ok();
        answer.put("BRZT", status(schedule, now));
        if (now.isBefore(start) || !now.isBefore(end)) {
            answer.put("RESULT", "2");
        } else {
            answer.put("SYSJ", "" + (long) Math.ceil(ChronoUnit.SECONDS.between(now, end) / 60.0));
        }
        return answer;
    }

    /** "1" while the patient is in the department, "0" once discharged (the key as the app reads it). */
    private Object getIsInScience(Map<String, String> request) {
        Map<String, String> answer = Answer.ok();
        answer.put("isInScience", data.discharged.contains(request.get("BRID")) ? "0" : "1");
        return answer;
    }

    /**
     * The hospital's record of the patient named BRXM, read by the home (XTKH, BRZD) and the
     * question detail (BRXM, BRXB, CSNY, BRZD); an empty map when the hospital has no such patient.
     */
    private Object getPatientInfo(Map<String, String> request) {
        for (Store.Patient patient : store.patients) {
            HisPatient his = his(patient.brid);
            if (patient.name.equals(request.get("BRXM")) && his != null) {
                Map<String, String> answer = Answer.ok();
                answer.put("BRID", patient.brid);
                answer.put("BRXM", patient.name);
                answer.put("BRXB", sexName(patient.sex));
                answer.put("CSNY", his.birth);
                answer.put("BRZD", his.brzd);
                answer.put("XTKH", his.xtkh);
                return answer;
            }
        }
        return new LinkedHashMap<String, String>();
    }

    /** The patient header of the generic list and the patient centre, with today's dialysis. */
    private Object getOnePatient(Map<String, String> request) {
        Store.Patient patient = store.patientByBrid(request.get("BRID"));
        HisPatient his = his(request.get("BRID"));
        if (patient == null || his == null) {
            return Answer.fail("该病人不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("BRID", patient.brid);
        answer.put("BRXM", patient.name);
        answer.put("BRXB", sexName(patient.sex));
        answer.put("AGE", "" + Period.between(LocalDate.parse(his.birth), LocalDate.now()).getYears());
        answer.put("BAHM", his.bahm);
        Schedule schedule = today(patient.brid);
        if (schedule == null) {
            answer.put("BRZT", "未排班");
        } else {
            answer.put("ZBLB", schedule.zblb);
            answer.put("BRCH", schedule.brch);
            answer.put("TXFS", schedule.txfs);
            answer.put("BRZT", status(schedule, LocalDateTime.now()));
        }
        return answer;
    }

    private Object getPatientBRZD(Map<String, String> request) {
        HisPatient his = his(request.get("BRID"));
        if (his == null) {
            return Answer.fail("该病人不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("BRZD", his.brzd);
        return answer;
    }

    /**
     * The patient's dialysis records (Store.Patient.records), newest first and paged, for the
     * generic list view: TXRQ (the day, to group by month), TXSJ (its date) and TXJG (weights and
     * blood pressures before and after).
     */
    private Object getDialysisRecordList(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        Store.Patient patient = store.patientByBrid(request.get("BRID"));
        if (patient == null) {
            return list;
        }
        List<Map<String, String>> records = new ArrayList<>(patient.records);
        records.sort(Comparator.comparing((Map<String, String> record) -> record.get("DATE")).reversed());
        for (Map<String, String> record : Answer.page(records, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("XTXH", record.get("XTXH"));
            row.put("TXRQ", record.get("DATE") + " 00:00:00");
            row.put("TXSJ", record.get("DATE"));
            row.put("TXJG", "体重 " + record.get("TQTZ") + "→" + record.get("TZ") + " kg，血压 "
                    + record.get("TQSSY") + "/" + record.get("TQSZY") + "→" + record.get("SSY") + "/" + record.get("SZY"));
            list.add(row);
        }
        return list;
    }

    /** The patient's dialysis days from BEGINTIME to ENDTIME (yyyy-MM-dd), from the weekly schedule. */
    private Object getPatPlan(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        LocalDate end = LocalDate.parse(request.get("ENDTIME"));
        for (LocalDate day = LocalDate.parse(request.get("BEGINTIME")); !day.isAfter(end); day = day.plusDays(1)) {
            Schedule schedule = schedule(request.get("BRID"), day);
            if (schedule != null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("PBRQ", day + " 00:00:00");
                row.put("ZBLB", schedule.zblb);
                row.put("BRCH", schedule.brch);
                row.put("TXFS", schedule.txfs);
                list.add(row);
            }
        }
        return list;
    }

    /** The patient's billed days, newest first and paged: JFRQ (yyyy-MM-dd) and the bill's MZXH. */
    private Object getDialysisFeeList(Map<String, String> request) {
        Map<String, String> days = new TreeMap<>(Collections.reverseOrder());
        for (Fee fee : data.fees) {
            if (fee.brid.equals(request.get("BRID"))) {
                days.put(fee.date, fee.mzxh);
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String> day : days.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("JFRQ", day.getKey());
            row.put("MZXH", day.getValue());
            rows.add(row);
        }
        return Answer.page(rows, request);
    }

    /**
     * The items billed to the patient on DATE (JFRQ when the generic list view asks): the amount
     * ZJJE is quantity times price, the patient's part ZFJE is ZJJE times ZFBL.
     */
    private Object getDialysisFeeDetail(Map<String, String> request) {
        String date = request.containsKey("DATE") ? request.get("DATE") : request.get("JFRQ");
        List<Map<String, String>> list = new ArrayList<>();
        for (Fee fee : data.fees) {
            if (fee.brid.equals(request.get("BRID")) && fee.date.equals(date)) {
                BigDecimal total = new BigDecimal(fee.fysl).multiply(new BigDecimal(fee.fydj));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("FYXMMC", fee.fyxmmc);
                row.put("FYMC", fee.fymc);
                row.put("FYSL", fee.fysl);
                row.put("FYDJ", fee.fydj);
                row.put("ZJJE", money(total));
                row.put("ZFJE", money(total.multiply(new BigDecimal(fee.zfbl))));
                row.put("ZFBL", fee.zfbl);
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((Map<String, String> row) -> row.get("FYXMMC")));
        return list;
    }

    /**
     * Up to DATE: JKHJ the patient's payments, BALANCE what is left of them after the patient's
     * parts of the bills.
     */
    private Object getFeeBalance(Map<String, String> request) {
        String brid = request.get("BRID");
        String date = request.get("DATE");
        BigDecimal paid = BigDecimal.ZERO;
        for (Payment payment : data.payments) {
            if (payment.brid.equals(brid) && payment.date.compareTo(date) <= 0) {
                paid = paid.add(new BigDecimal(payment.amount));
            }
        }
        BigDecimal spent = BigDecimal.ZERO;
        for (Fee fee : data.fees) {
            if (fee.brid.equals(brid) && fee.date.compareTo(date) <= 0) {
                spent = spent.add(new BigDecimal(fee.fysl).multiply(new BigDecimal(fee.fydj)).multiply(new BigDecimal(fee.zfbl)));
            }
        }
        Map<String, String> answer = Answer.ok();
        answer.put("JKHJ", money(paid));
        answer.put("BALANCE", money(paid.subtract(spent)));
        return answer;
    }

    /** The patient's surveyed days, newest first and paged: DCRQ and the day's sum of each nutrient. */
    private Object getPatFoodList(Map<String, String> request) {
        Map<String, Map<String, BigDecimal>> days = new TreeMap<>(Collections.reverseOrder());
        for (Map<String, String> row : data.foods) {
            if (row.get("BRID").equals(request.get("BRID"))) {
                Map<String, BigDecimal> sums = days.get(row.get("DCRQ"));
                if (sums == null) {
                    sums = new LinkedHashMap<>();
                    for (String nutrient : NUTRIENTS) {
                        sums.put(nutrient, BigDecimal.ZERO);
                    }
                    days.put(row.get("DCRQ"), sums);
                }
                for (String nutrient : NUTRIENTS) {
                    sums.put(nutrient, sums.get(nutrient).add(number(row.get(nutrient))));
                }
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, BigDecimal>> day : days.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("DCRQ", day.getKey());
            for (String nutrient : NUTRIENTS) {
                item.put(nutrient, day.getValue().get(nutrient).setScale(1, RoundingMode.HALF_UP).toPlainString());
            }
            list.add(item);
        }
        return Answer.page(list, request);
    }

    /**
     * The survey rows of DCRQ, by meal; a meal with none gets an empty row (DCID "0"), which the
     * screen needs to add a food to it.
     */
    private Object getPatFoodDetail(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String meal : MEALS) {
            boolean found = false;
            for (Map<String, String> row : data.foods) {
                if (row.get("BRID").equals(request.get("BRID")) && row.get("DCRQ").equals(request.get("DCRQ"))
                        && row.get("SSCB").equals(meal)) {
                    list.add(new LinkedHashMap<>(row));
                    found = true;
                }
            }
            if (!found) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("DCID", "0");
                row.put("BRID", request.get("BRID"));
                row.put("SSCB", meal);
                row.put("SWCB", "");
                row.put("SWID", "");
                row.put("SWSL", "");
                list.add(row);
            }
        }
        return list;
    }

    private Object getFoodIngredientDict(Map<String, String> request) {
        return data.foodDict;
    }

    /**
     * SAVEDATA (the day's rows as JSON) replaces the patient's survey of DCRQ; rows without a food
     * (SWID "") are left out, new rows (DCID "0") get a DCID.
     */
    private Object savePatFoodDetail(Map<String, String> request) {
        String brid = request.get("BRID");
        String dcrq = request.get("DCRQ");
        List<Map<String, String>> rows = new Gson().fromJson(request.get("SAVEDATA"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        int lastId = 0;
        for (Map<String, String> row : data.foods) {
            lastId = Math.max(lastId, Integer.parseInt(row.get("DCID")));
        }
        data.foods.removeIf(row -> row.get("BRID").equals(brid) && row.get("DCRQ").equals(dcrq));
        for (Map<String, String> row : rows) {
            if (row.get("SWID") != null && !row.get("SWID").equals("")) {
                Map<String, String> saved = new LinkedHashMap<>(row);
                if (saved.get("DCID") == null || saved.get("DCID").equals("0")) {
                    saved.put("DCID", "" + (++lastId));
                }
                saved.put("BRID", brid);
                saved.put("DCRQ", dcrq);
                data.foods.add(saved);
            }
        }
        return Answer.ok("保存成功");
    }

    /**
     * The patient's laboratory reports, newest first and paged; ZHMC keeps one group, DAYS above 0
     * keeps the reports of the last DAYS days.
     */
    private Object getExamineListWithPage(Map<String, String> request) {
        String zhmc = request.get("ZHMC");
        int days = Integer.parseInt(request.get("DAYS"));
        List<Examine> examines = new ArrayList<>();
        for (Examine examine : data.examines) {
            if (examine.brid.equals(request.get("BRID"))
                    && (zhmc.equals("") || examine.zhmc.equals(zhmc))
                    && (days <= 0 || !day(examine.kdrq).isBefore(LocalDate.now().minusDays(days)))) {
                examines.add(examine);
            }
        }
        examines.sort(Comparator.comparing((Examine examine) -> examine.kdrq).reversed());
        List<Map<String, String>> list = new ArrayList<>();
        for (Examine examine : Answer.page(examines, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("JCXH", examine.jcxh);
            row.put("JYDH", examine.jydh);
            row.put("JCXM", examine.jcxm);
            row.put("ZHMC", examine.zhmc);
            row.put("KDRQ", examine.kdrq);
            row.put("YBLX", examine.yblx);
            row.put("KDYS", examine.kdys);
            list.add(row);
        }
        return list;
    }

    /** The items of laboratory report JCXH. */
    private Object getExamineDetail(Map<String, String> request) {
        for (Examine examine : data.examines) {
            if (examine.jcxh.equals(request.get("JCXH"))) {
                return examine.items;
            }
        }
        return new ArrayList<Map<String, String>>();
    }

    /** The patient's imaging and device reports, newest first and paged. */
    private Object getInspectListWithPage(Map<String, String> request) {
        List<Inspect> inspects = new ArrayList<>();
        for (Inspect inspect : data.inspects) {
            if (inspect.brid.equals(request.get("BRID"))) {
                inspects.add(inspect);
            }
        }
        inspects.sort(Comparator.comparing((Inspect inspect) -> inspect.jcrq).reversed());
        List<Map<String, String>> list = new ArrayList<>();
        for (Inspect inspect : Answer.page(inspects, request)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("JCXH", inspect.jcxh);
            row.put("JCDH", inspect.jcdh);
            row.put("JCBW", inspect.jcbw);
            row.put("JCRQ", inspect.jcrq);
            row.put("JCSB", inspect.jcsb);
            row.put("BGYS", inspect.bgys);
            list.add(row);
        }
        return list;
    }

    /** What inspection JCXH found (ZWBG) and concluded (BGJG). */
    private Object getInspectDetail(Map<String, String> request) {
        for (Inspect inspect : data.inspects) {
            if (inspect.jcxh.equals(request.get("JCXH"))) {
                Map<String, String> answer = Answer.ok();
                answer.put("ZWBG", inspect.zwbg);
                answer.put("BGJG", inspect.bgjg);
                return answer;
            }
        }
        return Answer.fail("该检查报告不存在");
    }


    /** The patient's schedule when DAY is one of its weekdays. */
    private Schedule schedule(String brid, LocalDate day) {
        for (Schedule schedule : data.schedules) {
            if (schedule.brid.equals(brid) && schedule.weekdays.contains(day.getDayOfWeek().getValue())) {
                return schedule;
            }
        }
        return null;
    }

    private Schedule today(String brid) {
        return schedule(brid, LocalDate.now());
    }

    /** 待透析 before today's start, 透析中 until its end, then 已下机. */
    private static String status(Schedule schedule, LocalDateTime now) {
        LocalDateTime start = now.toLocalDate().atTime(LocalTime.parse(schedule.start));
        if (now.isBefore(start)) {
            return "待透析";
        }
        return now.isBefore(start.plusMinutes(schedule.minutes)) ? "透析中" : "已下机";
    }

    private HisPatient his(String brid) {
        for (HisPatient his : data.hisPatients) {
            if (his.brid.equals(brid)) {
                return his;
            }
        }
        return null;
    }


    /** A path is taken relative to the server's base URL; "" stays "". */
    private String address(String path) {
        return path == null || path.equals("") || path.startsWith("http") ? path : server.getBaseUrl() + "/" + path;
    }

    private static String sexName(String sex) {
        return sex.equals("1") ? "男" : sex.equals("2") ? "女" : sex;
    }

    private static LocalDate day(String dateTime) {
        return LocalDate.parse(dateTime.substring(0, 10));
    }

    private static BigDecimal number(String value) {
        return value == null || value.trim().equals("") ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
