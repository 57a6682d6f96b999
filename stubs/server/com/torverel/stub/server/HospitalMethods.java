/*
 * Stand-in for the app's SOAP web service: the methods for the hospital screens (list, location, page, plan, comments, quality rank).
 */
package com.torverel.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hospitals' own details (introduction, place, quality-control centre, service), the staff's
 * profiles, the patients' comments, the quality-control scores and the staff rota, kept in the
 * seed's "hospitalInfo" section.
 */
class HospitalMethods {

    /** A tapped place is taken as a hospital when one lies this close (metres). */
    private static final double SAME_PLACE_METRES = 1000;

    private static final double EARTH_RADIUS_METRES = 6378137;

    static class HospitalData {
        List<HospitalDetail> hospitals = new ArrayList<>();
        List<StaffProfile> staff = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<QualityScore> qualityScores = new ArrayList<>();
        PlanStencil planStencil = new PlanStencil();
        List<RotaEntry> rota = new ArrayList<>();
    }

    /** What the cloud knows of a hospital besides Store.Hospital. */
    static class HospitalDetail {
        String hospId;
        String intro = "";
        /** Base64 logos, or "" for the app's default. */
        String logo48 = "";
        String logo72 = "";
        /** Background picture URL, or "" for the app's default. */
        String backUrl = "";
        double lat;
        double lng;
        String qualityControlId = "";
        /** The hospital's own service; "" when it is not open to the app. */
        String serviceName = "";
    }

    /** A doctor or nurse (Store.User with a docId) as the hospital's staff list shows them. */
    static class StaffProfile {
        String docId;
        /** 工号 in the hospital's system. */
        String docNo;
        /** "1" doctor, "2" nurse. */
        String docType;
        /** 职称 */
        String title = "";
        /** 简介 */
        String intro = "";
    }

    /** One patient's comment on a hospital. */
    static class Comment {
        String hospId;
        String patId;
        /** yyyy-MM-dd */
        String date;
        /** 技术, 服务, 环境: 0 to 5. */
        double tec;
        double ser;
        double env;
        String text = "";
        /** "1" anonymous. */
        String anonymous = "0";
    }

    /** A hospital's dialysis quality-control scores for the year. */
    static class QualityScore {
        String qualityControlId;
        String hospital;
        String province;
        /** The area within the province (city). */
        String area;
        /** 完整性, 及时性, 加分 */
        double wzx;
        double jsx;
        double jf;
        /** 年度总分 */
        double ndpf;
    }

    /** How the hospital's rota is laid out. */
    static class PlanStencil {
        /** Number of shifts a day, 1 to 4. */
        String zblb = "3";
        /** Seven characters, Monday to Sunday; '0' for a day without shifts. */
        String pbbc = "1111111";
    }

    /** A staff member's weekly shift. */
    static class RotaEntry {
        /** DOCTYPE and DOCNO of the staff member. */
        String type;
        String ygdm;
        /** 1 Monday to 7 Sunday. */
        int weekday;
        /** 1 to ZBLB. */
        int shift;
        /** What the cell shows, e.g. the ward. */
        String zbzt;
    }

    private final StubServer server;
    private final Store store;
    private final HospitalData data;

    HospitalMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("hospitalInfo", HospitalData.class);
    }

    void register() {
        server.addCloudMethod("getHosList", this::getHosList);
        server.addCloudMethod("getHosIdForLatLng", this::getHosIdForLatLng);
        server.addCloudMethod("getHosInfo", this::getHosInfo);
        server.addCloudMethod("getEmplistInfo", this::getEmplistInfo);
        server.addCloudMethod("getDoctorInfo", this::getDoctorInfo);
        server.addCloudMethod("isCommented", this::isCommented);
        server.addCloudMethod("getCommentedAvgScore", this::getCommentedAvgScore);
        server.addCloudMethod("makeHospitalComments", this::makeHospitalComments);
        server.addCloudMethod("getQualityControlRank", this::getQualityControlRank);
        server.addHospitalMethod("getHosPlanStencil", this::getHosPlanStencil);
        server.addHospitalMethod("getHosPlanData", this::getHosPlanData);
    }

    /**
     * Every hospital with its logo and average scores ("" while it has no comments), the
     * requested one (the user's own) first.
     */
    private Object getHosList(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Hospital hospital : store.hospitals) {
            HospitalDetail detail = detail(hospital.hospId);
            List<Comment> comments = comments(hospital.hospId);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("HOSID", hospital.hospId);
            row.put("HOSNAME", hospital.name);
            row.put("HOSLOGO48", detail != null ? detail.logo48 : "");
            row.put("TEC_SCORE", comments.isEmpty() ? "" : average(comments, 0));
            row.put("SER_SCORE", comments.isEmpty() ? "" : average(comments, 1));
            row.put("ENV_SCORE", comments.isEmpty() ? "" : average(comments, 2));
            if (hospital.hospId.equals(request.get("HOSID"))) {
                list.add(0, row);
            } else {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The hospital at the place the user tapped (LAT, LNG, rounded by the app to two decimals): the
     * nearest one within SAME_PLACE_METRES, with HOSPID and HOSPNAME; RESULT 0 when none is there.
     */
    private Object getHosIdForLatLng(Map<String, String> request) {
        HospitalDetail found = nearest(Double.parseDouble(request.get("LAT")), Double.parseDouble(request.get("LNG")));
        if (found == null) {
            return Answer.fail("该医院未开通");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("HOSPID", found.hospId);
        answer.put("HOSPNAME", hospital(found.hospId).name);
        return answer;
    }

    private HospitalDetail nearest(double lat, double lng) {
        HospitalDetail nearest = null;
        double best = SAME_PLACE_METRES;
        for (HospitalDetail detail : data.hospitals) {
            double distance = distance(lat, lng, detail.lat, detail.lng);
            if (distance <= best) {
                best = distance;
                nearest = detail;
            }
        }
        return nearest;
    }

    /**
     * Read by CommonHospitalModel and HospitalActivity. SERVICEIP, SERVICEPORT and SERVICENAME make
     * the address of the hospital's own service (RetrofitConfig.getBaseUrl2()): this server; IP and
     * port are "" when the hospital's service is not open.
     */
    private Object getHosInfo(Map<String, String> request) {
        Store.Hospital hospital = hospital(request.get("HOSID"));
        HospitalDetail detail = detail(request.get("HOSID"));
        if (hospital == null || detail == null) {
            return Answer.fail("该医院不存在");
        }
        boolean open = !detail.serviceName.equals("");
        Map<String, String> answer = Answer.ok();
        answer.put("HOSNAME", hospital.name);
        answer.put("HOSADDR", hospital.address);
        answer.put("HOSTEL", hospital.phone);
        answer.put("HOSINTRO", detail.intro);
        answer.put("HOSLOGO48", detail.logo48);
        answer.put("HOSLOGO72", detail.logo72);
        answer.put("HOSPITALURL", detail.backUrl);
        answer.put("QUALITYCONTROLID", detail.qualityControlId);
        answer.put("SERVICEIP", open ? "127.0.0.1" : "");
        answer.put("SERVICEPORT", open ? "" + server.getPort() : "");
        answer.put("SERVICENAME", detail.serviceName);
        return answer;
    }

    /** The hospital's doctors and nurses, as its page and the staff introduction show them. */
    private Object getEmplistInfo(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.User user : store.users) {
            if (user.docId != null && user.hospId != null && user.hospId.equals(request.get("HOSID"))) {
                StaffProfile profile = profile(user.docId);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("DOCNAME", user.realName);
                row.put("EMPPHOTO", user.headImg);
                row.put("EMPZC", profile != null ? profile.title : "");
                row.put("EMPJS", profile != null ? profile.intro : "");
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The doctor or nurse signed in with PHONENUMBER, read by CommonDoctorModel: DOCID, DOCHOS and
     * DOCTYPE as integers, DOCNAME, DOCSEX and DOCNO (the number the hospital's rota uses).
     */
    private Object getDoctorInfo(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null || user.docId == null || user.hospId == null) {
            return Answer.fail("未找到该医护人员");
        }
        StaffProfile profile = profile(user.docId);
        Map<String, String> answer = Answer.ok();
        answer.put("DOCID", user.docId);
        answer.put("DOCHOS", user.hospId);
        answer.put("DOCNAME", user.realName);
        answer.put("DOCSEX", user.sex);
        answer.put("DOCTYPE", profile != null ? profile.docType : (Store.NURSE.equals(user.role) ? "2" : "1"));
        answer.put("DOCNO", profile != null ? profile.docNo : "");
        return answer;
    }

    /**
     * RESULT 1 while the patient has not commented on the hospital today, 0 once they have; an
     * unknown patient gets -1 and a MESSAGE.
     */
    private Object isCommented(Map<String, String> request) {
        if (store.patient(request.get("PATID")) == null) {
            return answer("-1", "未找到患者信息");
        }
        return commentedToday(request.get("HOSID"), request.get("PATID")) ? answer("0", "今日已评价") : Answer.ok();
    }

    /** The averages of the hospital's comments, one decimal, "0" while it has none. */
    private Object getCommentedAvgScore(Map<String, String> request) {
        List<Comment> comments = comments(request.get("HOSID"));
        Map<String, String> answer = Answer.ok();
        answer.put("TEC_SCORE", comments.isEmpty() ? "0" : average(comments, 0));
        answer.put("SER_SCORE", comments.isEmpty() ? "0" : average(comments, 1));
        answer.put("ENV_SCORE", comments.isEmpty() ? "0" : average(comments, 2));
        return answer;
    }

    /**
     * Saves the comment (MARK1 技术, MARK2 服务, MARK3 环境). One a day per patient and hospital:
     * RESULT -9 with a MESSAGE otherwise, which the app shows.
     */
    private Object makeHospitalComments(Map<String, String> request) {
        String hospId = request.get("HOSID");
        String patId = request.get("PATID");
        if (hospital(hospId) == null || store.patient(patId) == null) {
            return answer("-9", "未找到医院或患者信息");
        }
        if (commentedToday(hospId, patId)) {
            return answer("-9", "您今日已有过评价！无法重复评价！");
        }
        Comment comment = new Comment();
        comment.hospId = hospId;
        comment.patId = patId;
        comment.date = LocalDate.now().toString();
        comment.tec = Double.parseDouble(request.get("MARK1"));
        comment.ser = Double.parseDouble(request.get("MARK2"));
        comment.env = Double.parseDouble(request.get("MARK3"));
        comment.text = request.get("MARKTEXT");
        comment.anonymous = request.get("ANOYMOUSCOMMENTS");
        data.comments.add(comment);
        return Answer.ok();
    }

    /**
     * The scores of the quality-control centre's hospital (HOSID is its QUALITYCONTROLID): XTZF is
     * 完整性 + 及时性 + 加分, XTPM its rank by XTZF in the province, XTQYPM in its area.
     */
    private Object getQualityControlRank(Map<String, String> request) {
        QualityScore score = null;
        for (QualityScore each : data.qualityScores) {
            if (each.qualityControlId.equals(request.get("HOSID"))) {
                score = each;
            }
        }
        if (score == null) {
            return Answer.fail("未找到质控信息");
        }
        int provinceRank = 1;
        int areaRank = 1;
        for (QualityScore other : data.qualityScores) {
            if (total(other) > total(score) && other.province.equals(score.province)) {
                provinceRank++;
                if (other.area.equals(score.area)) {
                    areaRank++;
                }
            }
        }
        Map<String, String> answer = Answer.ok();
        answer.put("HOSPITAL", score.hospital);
        answer.put("XTZF", oneDecimal(total(score)));
        answer.put("XTPM", "" + provinceRank);
        answer.put("XTQYPM", "" + areaRank);
        answer.put("XTWZX", oneDecimal(score.wzx));
        answer.put("XTJSX", oneDecimal(score.jsx));
        answer.put("XTJF", oneDecimal(score.jf));
        answer.put("XTNDPF", oneDecimal(score.ndpf));
        return answer;
    }

    private static double total(QualityScore score) {
        return score.wzx + score.jsx + score.jf;
    }

    /** The hospital service's rota layout: ZBLB shifts a day, PBBC the days with shifts. */
    private Object getHosPlanStencil(Map<String, String> request) {
        Map<String, String> answer = Answer.ok();
        answer.put("ZBLB", data.planStencil.zblb);
        answer.put("PBBC", data.planStencil.pbbc);
        return answer;
    }

    /**
     * The rota of the staff member TYPE/YGDM from STARTDATE to ENDDATE (yyyy/MM/dd): for each day
     * that PBBC keeps, ZBLB cells in shift order, each ZBZT the shift's text or "0" when free.
     */
    private Object getHosPlanData(Map<String, String> request) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        int shifts = Integer.parseInt(data.planStencil.zblb);
        LocalDate end = LocalDate.parse(request.get("ENDDATE"), format);
        List<Map<String, String>> cells = new ArrayList<>();
        for (LocalDate day = LocalDate.parse(request.get("STARTDATE"), format); !day.isAfter(end); day = day.plusDays(1)) {
            int weekday = day.getDayOfWeek().getValue();
            if (data.planStencil.pbbc.charAt(weekday - 1) != '0') {
                for (int shift = 1; shift <= shifts; shift++) {
                    Map<String, String> cell = new LinkedHashMap<>();
                    cell.put("ZBZT", shiftText(request.get("TYPE"), request.get("YGDM"), weekday, shift));
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    private String shiftText(String type, String ygdm, int weekday, int shift) {
        for (RotaEntry entry : data.rota) {
            if (entry.type.equals(type) && entry.ygdm.equals(ygdm) && entry.weekday == weekday && entry.shift == shift) {
                return entry.zbzt;
            }
        }
        return "0";
    }

    private boolean commentedToday(String hospId, String patId) {
        String today = LocalDate.now().toString();
        for (Comment comment : comments(hospId)) {
            if (comment.patId.equals(patId) && comment.date.equals(today)) {
                return true;
            }
        }
        return false;
    }

    private List<Comment> comments(String hospId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : data.comments) {
            if (comment.hospId.equals(hospId)) {
                list.add(comment);
            }
        }
        return list;
    }

    /** The average of one score (0 技术, 1 服务, 2 环境) over the comments, one decimal. */
    private static String average(List<Comment> comments, int which) {
        double sum = 0;
        for (Comment comment : comments) {
            sum += which == 0 ? comment.tec : which == 1 ? comment.ser : comment.env;
        }
        return oneDecimal(sum / comments.size());
    }

    private static String oneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toString();
    }

    private static Map<String, String> answer(String result, String message) {
        Map<String, String> answer = Answer.fail(message);
        answer.put("RESULT", result);
        return answer;
    }

    private Store.Hospital hospital(String hospId) {
        for (Store.Hospital hospital : store.hospitals) {
            if (hospital.hospId.equals(hospId)) {
                return hospital;
            }
        }
        return null;
    }

    private HospitalDetail detail(String hospId) {
        for (HospitalDetail detail : data.hospitals) {
            if (detail.hospId.equals(hospId)) {
                return detail;
            }
        }
        return null;
    }

    private StaffProfile profile(String docId) {
        for (StaffProfile profile : data.staff) {
            if (profile.docId.equals(docId)) {
                return profile;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1);
        double b = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng1 - lng2);
        double h = Math.pow(Math.sin((a - b) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
