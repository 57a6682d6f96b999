/*
 * Stand-in for the app's SOAP web service: the methods for travel dialysis, for patients and doctors.
 */
package com.torverel.stub.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A patient asks to dialyse at another hospital while travelling (saveTravelDialyse); the doctors
 * of that hospital see the request (getTravelDialyseList_doctor) and accept it
 * (acceptTravelDialyse); the patient sees the answer (getTravelDialyseList_patient). With the
 * request go four snapshots that the patient's own hospital service gives out (the *_travel
 * methods), which the receiving doctor reads back (getTravelDialysePatientInfo).
 *
 * REQUESTSTATUS: "1" submitted, "2" accepted, "3" scheduled, "4" dialysed, "9" withdrawn. The
 * lists ask for "1" (pending) or "0" (every other status, the handled ones).
 */
class TripMethods {

    static class TripData {
        /** The hospital systems' records of each patient, by BRID. */
        List<HospitalRecord> hospitalRecords = new ArrayList<>();
        List<Request> requests = new ArrayList<>();
    }

    static class HospitalRecord {
        String brid;
        /** Diagnoses, each with ZDLB ("1" the main one) and JBMC. */
        List<Map<String, String>> diags = new ArrayList<>();
        /** The dialysis prescription's head and its lines. */
        Map<String, String> presHead = new LinkedHashMap<>();
        List<Map<String, String>> presDetail = new ArrayList<>();
    }

    static class Request {
        String requestId;
        String fromHosId;
        String fromPatId;
        String patSfzhm = "";
        String toHosId;
        /** yyyy-MM-dd HH:mm:ss, as every date here. */
        String startDate;
        String endDate;
        String status;
        String toPatId = "";
        String pbrq = "";
        String zblb = "";
        String xtxh = "";
        String bzxx = "";
        /** The snapshots as the app sends them: JSON strings. */
        String patInfo = "";
        String diagInfo = "";
        String presHeadInfo = "";
        String presDetailInfo = "";
        String scheduleInfo = "";
        String submitDate = "";
        String acceptDate = "";
        String scheduleDate = "";
        String cancelDate = "";
    }

    private final StubServer server;
    private final Store store;
    private final TripData data;

    TripMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("trips", TripData.class);
    }

    void register() {
        server.addHospitalMethod("getPatientInfo_travel", this::getPatientInfoTravel);
        server.addHospitalMethod("getDiagList_travel", this::getDiagListTravel);
        server.addHospitalMethod("getPatientPreshead_travel", this::getPatientPresheadTravel);
        server.addHospitalMethod("getPatientPresDetail_travel", this::getPatientPresDetailTravel);
        server.addCloudMethod("saveTravelDialyse", this::saveTravelDialyse);
        server.addCloudMethod("getTravelDialyseList_patient", this::getTravelDialyseListPatient);
        server.addCloudMethod("getTravelDialyseList_doctor", this::getTravelDialyseListDoctor);
        server.addCloudMethod("getTravelDialysePatientInfo", this::getTravelDialysePatientInfo);
        server.addCloudMethod("acceptTravelDialyse", this::acceptTravelDialyse);
    }

    /** The patient as the hospital system knows them, by BRID. */
    private Object getPatientInfoTravel(Map<String, String> request) {
        Store.Patient patient = store.patientByBrid(request.get("BRID"));
        if (patient == null) {
            return Answer.fail("未找到该病人");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("BRID", patient.brid);
        answer.put("BRXM", patient.name);
        answer.put("BRXB", sexName(patient.sex));
        answer.put("CSNY", birth(patient.idCard));
        answer.put("SFZHM", patient.idCard);
        answer.put("XTFT", patient.xtft);
        answer.put("HOSID", patient.hospId);
        return answer;
    }

    private Object getDiagListTravel(Map<String, String> request) {
        HospitalRecord record = record(request.get("BRID"));
        return record == null ? new ArrayList<>() : record.diags;
    }

    private Object getPatientPresheadTravel(Map<String, String> request) {
        HospitalRecord record = record(request.get("BRID"));
        if (record == null) {
            return Answer.fail("未找到该病人的处方");
        }
        Map<String, String> answer = Answer.ok();
        answer.putAll(record.presHead);
        return answer;
    }

    private Object getPatientPresDetailTravel(Map<String, String> request) {
        HospitalRecord record = record(request.get("BRID"));
        return record == null ? new ArrayList<>() : record.presDetail;
    }

    /**
     * REQUESTID "0" makes a new request; another id changes that request, which only a request
     * still waiting ("1") allows. REQUESTSTATUS "9" withdraws it.
     */
    private Object saveTravelDialyse(Map<String, String> request) {
        String status = request.get("REQUESTSTATUS");
        Request trip;
        if ("0".equals(request.get("REQUESTID"))) {
            trip = new Request();
            trip.requestId = "" + nextId();
            data.requests.add(trip);
        } else {
            trip = request(request.get("REQUESTID"));
            if (trip == null) {
                return Answer.fail("该申请不存在");
            }
            if (!"1".equals(trip.status)) {
                return Answer.fail("该申请已被处理，无法修改");
            }
        }
        trip.fromHosId = request.get("FROMHOSID");
        trip.fromPatId = request.get("FROMPATID");
        trip.patSfzhm = request.get("PATSFZHM");
        trip.toHosId = request.get("TOHOSID");
        trip.startDate = fullDate(request.get("STARTDATE"));
        trip.endDate = fullDate(request.get("ENDDATE"));
        trip.status = status;
        trip.toPatId = request.get("TOPATID");
        trip.pbrq = request.get("PBRQ");
        trip.zblb = request.get("ZBLB");
        trip.xtxh = request.get("XTXH");
        trip.bzxx = request.get("BZXX");
        trip.patInfo = request.get("PATINFO");
        trip.diagInfo = request.get("DIAGINFO");
        trip.presHeadInfo = request.get("PRESHEADINFO");
        trip.presDetailInfo = request.get("PRESDETAILINFO");
        trip.scheduleInfo = request.get("SCHEDULEINFO");
        Map<String, String> answer = Answer.ok();
        if ("9".equals(status)) {
            trip.cancelDate = now();
            answer.put("MESSAGE", "撤回成功");
        } else {
            trip.submitDate = now();
            answer.put("MESSAGE", "提交成功");
        }
        return answer;
    }

    /** The requests that the patient made from the hospital, pending ("1") or handled ("0"). */
    private Object getTravelDialyseListPatient(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Request trip : data.requests) {
            if (trip.fromPatId.equals(request.get("PATID")) && trip.fromHosId.equals(request.get("HOSID"))
                    && asked(trip, request.get("REQUESTSTATUS"))) {
                list.add(row(trip));
            }
        }
        return list;
    }

    /** The requests made to the hospital, pending ("1") or handled ("0"), with the patient. */
    private Object getTravelDialyseListDoctor(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Request trip : data.requests) {
            if (trip.toHosId.equals(request.get("HOSID")) && asked(trip, request.get("REQUESTSTATUS"))) {
                Map<String, String> row = row(trip);
                Store.Patient patient = store.patient(trip.fromPatId);
                row.put("BRID", patient.brid);
                row.put("PATNAME", patient.name);
                row.put("SEX", sexName(patient.sex));
                row.put("AGE", "" + age(patient.idCard));
                list.add(row);
            }
        }
        return list;
    }

    /** The snapshots saved with the request. */
    private Object getTravelDialysePatientInfo(Map<String, String> request) {
        Request trip = request(request.get("REQUESTID"));
        if (trip == null) {
            return Answer.fail("该申请不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("PATINFO", trip.patInfo);
        answer.put("DIAGINFO", trip.diagInfo);
        answer.put("PRESHEADINFO", trip.presHeadInfo);
        answer.put("PRESDETAILINFO", trip.presDetailInfo);
        return answer;
    }

    /** The receiving hospital accepts a request that is still waiting. */
    private Object acceptTravelDialyse(Map<String, String> request) {
        Request trip = request(request.get("REQUESTID"));
        if (trip == null) {
            return Answer.fail("该申请不存在");
        }
        if (!"1".equals(trip.status)) {
            return Answer.fail("9".equals(trip.status) ? "该申请已撤回" : "该申请已被接收");
        }
        trip.status = request.get("REQUESTSTATUS");
        trip.acceptDate = now();
        return Answer.ok("接收成功");
    }

    private static boolean asked(Request trip, String status) {
        return "1".equals(status) ? "1".equals(trip.status) : !"1".equals(trip.status);
    }

    private Map<String, String> row(Request trip) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("REQUESTID", trip.requestId);
        row.put("REQUESTSTATUS", trip.status);
        row.put("FROMHOSNAME", store.hospitalName(trip.fromHosId));
        row.put("TOHOSID", trip.toHosId);
        row.put("TOHOSNAME", store.hospitalName(trip.toHosId));
        row.put("STARTDATE", trip.startDate);
        row.put("ENDDATE", trip.endDate);
        row.put("BZXX", trip.bzxx);
        row.put("SUBMITDATE", trip.submitDate);
        row.put("ACCEPTDATE", trip.acceptDate);
        row.put("SCHEDULEDATE", trip.scheduleDate);
        row.put("CANCELDATE", trip.cancelDate);
        return row;
    }

    private Request request(String requestId) {
        for (Request trip : data.requests) {
            if (trip.requestId.equals(requestId)) {
                return trip;
            }
        }
        return null;
    }

    private int nextId() {
        int max = 0;
        for (Request trip : data.requests) {
            max = Math.max(max, Integer.parseInt(trip.requestId));
        }
        return max + 1;
    }

    private HospitalRecord record(String brid) {
        for (HospitalRecord record : data.hospitalRecords) {
            if (record.brid.equals(brid)) {
                return record;
            }
        }
        return null;
    }



    private static String sexName(String sex) {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }

    /** yyyy-MM-dd from the 18-digit ID card number. */
    private static String birth(String idCard) {
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    private static int age(String idCard) {
        return Period.between(LocalDate.parse(birth(idCard)), LocalDate.now()).getYears();
    }

    /** The app sends yyyy-MM-dd; the lists answer with the time as well. */
    private static String fullDate(String date) {
        return date.length() == 10 ? date + " 00:00:00" : date;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
