/*
 * Stand-in for the app's SOAP web service: the methods for the doctor screens (patients, today's dialysis, plans, association).
 */
package com.torverel.stub.server;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialysis department in the hospital's own system (the seed's "doctor" section), as the
 * hospital methods of the doctor screens read it: its patients, the weekly rota of beds and
 * shifts, the dialysis sessions with their monitoring records, and who came in and left. The
 * stub serves every hospital at one address, so these methods answer for that one department.
 * Also the cloud method docAssociate, which makes an account a hospital's doctor or nurse.
 *
 * Days of the seed (admitted, discharged, a session's day) count from the day the server starts:
 * 0 is that day, -1 the day before. The screens open on today, so today has something to show.
 */
class DoctorMethods {

    /** The columns of the plan screens for shifts 1 to 4. */
    private static final String[] SHIFT_COLUMNS = {"MORNING", "AFTERNOON", "EVENING", "MIDNIGHT"};

    private static final String[] WEEK_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static class DoctorData {
        /** The hospital's shifts (its dictionary category 35), in the order of the day. */
        List<Shift> shifts = new ArrayList<>();
        /** The shifts that run on each weekday, "1" Monday to "7" Sunday. */
        Map<String, List<String>> openShifts = new LinkedHashMap<>();
        List<Bed> beds = new ArrayList<>();
        List<HisPatient> patients = new ArrayList<>();
        List<RotaEntry> rota = new ArrayList<>();
        List<Session> sessions = new ArrayList<>();
        /** Accounts made staff of a hospital by docAssociate. */
        List<Association> associations = new ArrayList<>();
    }

    static class Shift {
        /** The code (ZBLB) and the name. */
        String dmsb;
        String dmmc;
        /** HH:mm */
        String start;
    }

    static class Bed {
        String brch;
        String machine;
    }

    /** A patient of the department. */
    static class HisPatient {
        String brid;
        String name;
        /** 拼音码: the initials of the name. */
        String pydm;
        /** "1" male, "2" female. */
        String sex;
        /** yyyy-MM-dd */
        String birth;
        /** 住院号 */
        String bahm;
        /** The patient's mobile, a contact number and a relative's number, or "". */
        String sjhm = "";
        String lxdh = "";
        String xgdh = "";
        /** The day the patient came into the department, null when long ago. */
        Integer admitted;
        /** The day the patient left it, null while still in. */
        Integer discharged;
        transient LocalDate admittedDate;
        transient LocalDate dischargedDate;
    }

    /** Bed BRCH in shift ZBLB is the patient's on each of the weekdays (1 Monday to 7 Sunday). */
    static class RotaEntry {
        String brid;
        List<Integer> weekdays = new ArrayList<>();
        String zblb;
        String brch;
        /** 透析方式 */
        String txfs;
    }

    /** One dialysis: on bed BRCH in shift ZBLB on its day. */
    static class Session {
        String xtxh;
        /**
         * The patient and 透析方式; the seed leaves them out and those of the rota's patient of the
         * bed that day are taken.
         */
        String brid;
        int day;
        String zblb;
        String brch;
        String txfs;
        /** 透析 while it runs, then 结束. */
        String txzt;
        /** HH:mm */
        String kssj;
        /** Hours planned. */
        String txsj;
        /** The monitoring records: SJ (HH:mm), SSY, SZY, XL, XLL, JMY, DMY, KMY, CLLV and CLL. */
        List<Map<String, String>> records = new ArrayList<>();
        transient LocalDate date;
    }

    static class Association {
        String phone;
        String hospId;
        /** 工号 */
        String docNo;
        String docId;
        /** "1" doctor, "2" nurse. */
        String zclx;
        String xtft;
        String time;
        String buildModel;
        String clientType;
        String osType;
        String buildVersion;
    }

    private final StubServer server;
    private final Store store;
    private final DoctorData data;

    DoctorMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("doctor", DoctorData.class);
        LocalDate start = LocalDate.now();
        for (HisPatient patient : data.patients) {
            patient.admittedDate = patient.admitted == null ? null : start.plusDays(patient.admitted);
            patient.dischargedDate = patient.discharged == null ? null : start.plusDays(patient.discharged);
        }
        List<Session> sessions = new ArrayList<>();
        for (Session session : data.sessions) {
            session.date = start.plusDays(session.day);
            if (session.brid == null) {
                RotaEntry entry = rotaEntry(session.date, session.zblb, session.brch);
                session.brid = entry == null ? null : entry.brid;
                session.txfs = entry == null ? null : entry.txfs;
            }
            // A bed that is free that day had no dialysis.
            if (session.brid != null) {
                sessions.add(session);
            }
        }
        data.sessions = sessions;
    }

    void register() {
        server.addHospitalMethod("getPatients", this::getPatients);
        server.addHospitalMethod("getDialysisPatients", this::getDialysisPatients);
        server.addHospitalMethod("getTodayDialysisInfo", this::getTodayDialysisInfo);
        server.addHospitalMethod("getTodayDialysis", this::getTodayDialysis);
        server.addHospitalMethod("getCurrentZblb", this::getCurrentZblb);
        server.addHospitalMethod("getDictionary", this::getDictionary);
        server.addHospitalMethod("getDialysisRecord", this::getDialysisRecord);
        server.addHospitalMethod("getSystemPlanModel", this::getSystemPlanModel);
        server.addHospitalMethod("getAllPatPlan", this::getAllPatPlan);
        server.addCloudMethod("docAssociate", this::docAssociate);
    }

    /** The patients in the department today, in the order of their pinyin codes. */
    private Object getPatients(Map<String, String> request) {
        LocalDate today = LocalDate.now();
        List<Map<String, String>> list = new ArrayList<>();
        for (HisPatient patient : byPinyin(data.patients)) {
            if (inDepartment(patient, today)) {
                list.add(patientRow(patient, today));
            }
        }
        return list;
    }

    /**
     * The patients behind a cell of the day's counts (DATE yyyy-MM-dd): PATTODAY those expected
     * that day who have not come, a shift code those of the shift, PATCRK_CK those who left the
     * department that day and PATCRK_RK those who came into it.
     */
    private Object getDialysisPatients(Map<String, String> request) {
        LocalDate date = LocalDate.parse(request.get("DATE"));
        String type = request.get("TYPE");
        List<Map<String, String>> list = new ArrayList<>();
        for (HisPatient patient : byPinyin(data.patients)) {
            boolean wanted;
            if (type.equals("PATCRK_CK")) {
                wanted = date.equals(patient.dischargedDate);
            } else if (type.equals("PATCRK_RK")) {
                wanted = date.equals(patient.admittedDate);
            } else {
                RotaEntry entry = rotaEntry(patient, date);
                wanted = entry != null && (type.equals("PATTODAY") || type.equals(entry.zblb))
                        && session(patient.brid, date) == null;
            }
            if (wanted) {
                list.add(patientRow(patient, date));
            }
        }
        return list;
    }

    /**
     * The counts of day DATE: for the whole day (PATTODAY) and each shift, YDRS the patients the
     * rota expects and SDRS those who had a dialysis; for PATCRK, YDRS those who left the
     * department and SDRS those who came into it.
     */
    private Object getTodayDialysisInfo(Map<String, String> request) {
        LocalDate date = LocalDate.parse(request.get("DATE"));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(counts("PATTODAY", expected(date, null), arrived(date, null)));
        for (Shift shift : data.shifts) {
            list.add(counts(shift.dmsb, expected(date, shift.dmsb), arrived(date, shift.dmsb)));
        }
        int left = 0;
        int came = 0;
        for (HisPatient patient : data.patients) {
            left += date.equals(patient.dischargedDate) ? 1 : 0;
            came += date.equals(patient.admittedDate) ? 1 : 0;
        }
        list.add(counts("PATCRK", left, came));
        return list;
    }

    /**
     * The patients of shift ZBLB on day DATE, by bed: those the rota puts there and those who had
     * a dialysis in it. TXZT is the dialysis's state or 未到; the app works out the time left of
     * a running one from KSSJ, TXSJ and SERVERTIME, as SYSJ stays empty.
     */
    private Object getTodayDialysis(Map<String, String> request) {
        LocalDate date = LocalDate.parse(request.get("DATE"));
        String zblb = request.get("ZBLB");
        List<Map<String, String>> list = new ArrayList<>();
        String serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (HisPatient patient : data.patients) {
            RotaEntry entry = rotaEntry(patient, date);
            Session session = session(patient.brid, date);
            if (session != null && !session.zblb.equals(zblb)) {
                session = null;
            }
            if ((entry != null && entry.zblb.equals(zblb)) || session != null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("BRID", patient.brid);
                row.put("BRXM", patient.name);
                row.put("PYDM", patient.pydm);
                row.put("ZBLB", zblb);
                row.put("BRCH", session != null ? session.brch : entry.brch);
                row.put("TXFS", session != null ? session.txfs : entry.txfs);
                row.put("TXZT", session != null ? session.txzt : "未到");
                row.put("XTXH", session != null ? session.xtxh : "");
                row.put("KSSJ", session != null ? date + " " + session.kssj + ":00" : "");
                row.put("TXSJ", session != null ? session.txsj : "");
                row.put("SYSJ", "");
                row.put("SERVERTIME", serverTime);
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((Map<String, String> row) -> row.get("BRCH")));
        return list;
    }

    /** ZBLB: the shift running now, the last one that has started (the first before any has). */
    private Object getCurrentZblb(Map<String, String> request) {
        LocalTime now = LocalTime.now();
        Shift current = data.shifts.get(0);
        for (Shift shift : data.shifts) {
            if (!now.isBefore(LocalTime.parse(shift.start))) {
                current = shift;
            }
        }
        Map<String, String> answer = Answer.ok();
        answer.put("ZBLB", current.dmsb);
        return answer;
    }

    /** The entries (DMSB code, DMMC name) of dictionary category DMLB; 35 is the shifts. */
    private Object getDictionary(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        if (request.get("DMLB").equals("35")) {
            for (Shift shift : data.shifts) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("DMSB", shift.dmsb);
                row.put("DMMC", shift.dmmc);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The dialysis XTXH: first a head row with CLZL, the fluid removed (the last record's CLL),
     * then its monitoring records with SJ as a time of its day. A patient who has not come has no
     * dialysis and gets the head row alone.
     */
    private Object getDialysisRecord(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> head = new LinkedHashMap<>();
        head.put("CLZL", "");
        list.add(head);
        for (Session session : data.sessions) {
            if (session.xtxh.equals(request.get("XTXH"))) {
                for (Map<String, String> record : session.records) {
                    Map<String, String> row = new LinkedHashMap<>(record);
                    row.put("SJ", session.date + " " + record.get("SJ") + ":00");
                    list.add(row);
                    head.put("CLZL", "超滤总量：" + record.get("CLL") + "ml");
                }
            }
        }
        return list;
    }

    /**
     * The days of this week, Monday to Sunday (DATE yyyy-MM-dd, WEEK), each with "1" for the
     * shifts that run that day and "0" for the others.
     */
    private Object getSystemPlanModel(Map<String, String> request) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            List<String> open = openShifts(day);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("DATE", day.toString());
            row.put("WEEK", WEEK_NAMES[i]);
            for (int shift = 1; shift <= SHIFT_COLUMNS.length; shift++) {
                row.put(SHIFT_COLUMNS[shift - 1], open.contains("" + shift) ? "1" : "0");
            }
            list.add(row);
        }
        return list;
    }

    /** Each bed on day DATE (BRCH, MACHINE) with the name of its patient in each shift, or "". */
    private Object getAllPatPlan(Map<String, String> request) {
        LocalDate date = LocalDate.parse(request.get("DATE"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Bed bed : data.beds) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("BRCH", bed.brch);
            row.put("MACHINE", bed.machine);
            for (int shift = 1; shift <= SHIFT_COLUMNS.length; shift++) {
                RotaEntry entry = rotaEntry(date, "" + shift, bed.brch);
                row.put(SHIFT_COLUMNS[shift - 1], entry == null ? "" : patient(entry.brid).name);
            }
            list.add(row);
        }
        return list;
    }

    /**
     * Makes the account PHONENUMBER staff of hospital ZCYY under its 工号 DOCNO, as the hospital's
     * system named it (DOCNAME, DOCSEX 男/女, ZCLX 1 doctor or 2 nurse). A 工号 serves one account.
     * Answers MESSAGE, DOCID and USERTYPE (the account's role).
     */
    private Object docAssociate(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        Store.User user = store.user(phone);
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        String hospId = request.get("ZCYY");
        String docNo = request.get("DOCNO");
        Association association = null;
        for (Association other : data.associations) {
            if (other.hospId.equals(hospId) && other.docNo.equals(docNo)) {
                if (!other.phone.equals(phone)) {
                    return Answer.fail("该工号已被其他账号认证！");
                }
                association = other;
            }
        }
        if (association == null) {
            association = new Association();
            association.phone = phone;
            association.hospId = hospId;
            association.docNo = docNo;
            association.docId = user.docId != null ? user.docId : nextDocId();
            data.associations.add(association);
        }
        association.zclx = request.get("ZCLX");
        association.xtft = request.get("XTFT");
        association.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        association.buildModel = request.get("BUILDMODEL");
        association.clientType = request.get("CLIENTTYPE");
        association.osType = request.get("OSTYPE");
        association.buildVersion = request.get("BUILDVERSION");

        user.docId = association.docId;
        user.hospId = hospId;
        user.role = association.zclx.equals("2") ? Store.NURSE : Store.DOCTOR;
        user.realName = request.get("DOCNAME");
        user.sex = request.get("DOCSEX").equals("男") ? "1" : "2";

        Map<String, String> answer = Answer.ok("认证成功！");
        answer.put("DOCID", user.docId);
        answer.put("USERTYPE", user.role);
        return answer;
    }

    private String nextDocId() {
        int last = 0;
        for (Store.User user : store.users) {
            if (user.docId != null) {
                last = Math.max(last, Integer.parseInt(user.docId));
            }
        }
        return "" + (last + 1);
    }

    /**
     * A patient as the lists and the patient centre read it; ZBLB (the shift's name), BRCH, TXFS
     * and BRZT (the dialysis's state, or 未到) tell the dialysis of DATE, and BRZT is 未排班 when
     * the rota has none.
     */
    private Map<String, String> patientRow(HisPatient patient, LocalDate date) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("BRID", patient.brid);
        row.put("BRXM", patient.name);
        row.put("PYDM", patient.pydm);
        row.put("BRXB", patient.sex.equals("1") ? "男" : "女");
        row.put("AGE", "" + Period.between(LocalDate.parse(patient.birth), LocalDate.now()).getYears());
        row.put("BAHM", patient.bahm);
        row.put("SJHM", patient.sjhm);
        row.put("LXDH", patient.lxdh);
        row.put("XGDH", patient.xgdh);
        RotaEntry entry = rotaEntry(patient, date);
        if (entry == null) {
            row.put("BRZT", "未排班");
        } else {
            Session session = session(patient.brid, date);
            row.put("ZBLB", shift(entry.zblb).dmmc);
            row.put("BRCH", entry.brch);
            row.put("TXFS", entry.txfs);
            row.put("BRZT", session != null ? session.txzt : "未到");
        }
        return row;
    }

    private static Map<String, String> counts(String type, int expected, int arrived) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TYPE", type);
        row.put("YDRS", "" + expected);
        row.put("SDRS", "" + arrived);
        return row;
    }

    /** The patients the rota expects on DATE, in shift ZBLB or (null) in any. */
    private int expected(LocalDate date, String zblb) {
        int count = 0;
        for (HisPatient patient : data.patients) {
            RotaEntry entry = rotaEntry(patient, date);
            if (entry != null && (zblb == null || entry.zblb.equals(zblb))) {
                count++;
            }
        }
        return count;
    }

    /** The patients who had a dialysis on DATE, in shift ZBLB or (null) in any. */
    private int arrived(LocalDate date, String zblb) {
        int count = 0;
        for (Session session : data.sessions) {
            if (session.date.equals(date) && (zblb == null || session.zblb.equals(zblb))) {
                count++;
            }
        }
        return count;
    }

    private static boolean inDepartment(HisPatient patient, LocalDate date) {
        return (patient.admittedDate == null || !patient.admittedDate.isAfter(date))
                && (patient.dischargedDate == null || patient.dischargedDate.isAfter(date));
    }

    /** The rota's entry for the patient on DATE, if the patient is in the department then. */
    private RotaEntry rotaEntry(HisPatient patient, LocalDate date) {
        if (!inDepartment(patient, date)) {
            return null;
        }
        for (RotaEntry entry : data.rota) {
            if (entry.brid.equals(patient.brid) && entry.weekdays.contains(date.getDayOfWeek().getValue())) {
                return entry;
            }
        }
        return null;
    }

    /** The rota's entry for bed BRCH in shift ZBLB on DATE, if its patient is in the department then. */
    private RotaEntry rotaEntry(LocalDate date, String zblb, String brch) {
        for (HisPatient patient : data.patients) {
            RotaEntry entry = rotaEntry(patient, date);
            if (entry != null && entry.zblb.equals(zblb) && entry.brch.equals(brch)) {
                return entry;
            }
        }
        return null;
    }

    private List<String> openShifts(LocalDate date) {
        List<String> open = data.openShifts.get("" + date.getDayOfWeek().getValue());
        return open != null ? open : new ArrayList<String>();
    }

    private Session session(String brid, LocalDate date) {
        for (Session session : data.sessions) {
            if (session.brid.equals(brid) && session.date.equals(date)) {
                return session;
            }
        }
        return null;
    }

    private HisPatient patient(String brid) {
        for (HisPatient patient : data.patients) {
            if (patient.brid.equals(brid)) {
                return patient;
            }
        }
        return null;
    }

    private Shift shift(String dmsb) {
        for (Shift shift : data.shifts) {
            if (shift.dmsb.equals(dmsb)) {
                return shift;
            }
        }
        return null;
    }

    private static List<HisPatient> byPinyin(List<HisPatient> patients) {
        List<HisPatient> sorted = new ArrayList<>(patients);
        sorted.sort(Comparator.comparing((HisPatient patient) -> patient.pydm));
        return sorted;
    }
}
