/*
 * Stand-in for the app's SOAP web service: the methods for registering, passwords, user info, suggestions and associating patients, families and hospitals.
 */
package com.torverel.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

/**
 * Cloud methods of RegisterModel, GetBackPassModel, ModifyPhoneModel, CommonModel (user info),
 * SuggestionModel, the associate models and CommonPatientModel (isAssociated, getPatientInfo), and
 * the hospital methods patRegisVerify and docRegisVerify, which look in the hospital's own records
 * (the store's patients and the "account" section's hospital patients and staff); and the web pages
 * that the home screens link to.
 */
class AccountMethods {

    /** Sending a message code by SMS is a gateway that is not to be had: the code goes to this log. */
    private static final Logger SMS = Logger.getLogger(AccountMethods.class.getName());

    /** The seed's "account" section. */
    static class AccountData {
        /** Family accounts linked to patients (the store's Patient.families holds their phones). */
        List<Family> families = new ArrayList<>();
        /** Nickname (USERNAME of getUserInfo) by phone. */
        Map<String, String> nicknames = new LinkedHashMap<>();
        /**
         * Patients in the hospitals' own systems that no account has associated yet: the first
         * association makes each a patient of the store (with a PATID).
         */
        List<HisPatient> hospitalPatients = new ArrayList<>();
        /** Staff in the hospitals' own systems, which docRegisVerify checks. */
        List<Staff> hospitalStaff = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        /** Web pages that the home screens link to, by file name, served under /files/pages/. */
        Map<String, String> pages = new LinkedHashMap<>();
        List<Suggestion> suggestions = new ArrayList<>();
    }

    static class Family {
        String famId;
        String phone;
        String patId;
        /** 1 父子, 2 母子, 3 兄弟姐妹, 4 other. */
        String famType = "";
        String name = "";
        String sex = "";
        String address = "";
    }

    static class HisPatient {
        String hospId;
        String brid;
        String name;
        String sex;
        String idCard;
        String xtft;
    }

    static class Staff {
        String hospId;
        /** 工号, the login of the hospital's system. */
        String czgh;
        String pass;
        String name;
        String sex;
        /** 1 doctor, 2 nurse. */
        String type;
    }

    /** One message code sent. */
    static class Message {
        String phone;
        /** MessageType's template code. */
        String type;
        String code;
        String time;
    }

    static class Suggestion {
        String suggId;
        String userName;
        String userType;
        String content;
        String realName;
        String time;
        /** The images' URLs and Base64 images, in upload order. */
        List<String> urls = new ArrayList<>();
        List<String> images = new ArrayList<>();
    }

    private final StubServer server;
    private final Store store;
    private final AccountData data;
    private final Random random = new Random();

    AccountMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("account", AccountData.class);
    }

    void register() {
        server.addCloudMethod("isRegistered", this::isRegistered);
        server.addCloudMethod("getMessageCode", this::getMessageCode);
        server.addCloudMethod("register", this::registerUser);
        server.addCloudMethod("modifyPass", this::modifyPass);
        server.addCloudMethod("modifyPhone", this::modifyPhone);
        server.addCloudMethod("getUserInfo", this::getUserInfo);
        server.addCloudMethod("saveUserInfo", this::saveUserInfo);
        server.addCloudMethod("headSave", this::headSave);
        server.addCloudMethod("saveSuggestion", this::saveSuggestion);
        server.addCloudMethod("saveSuggestionImage", this::saveSuggestionImage);
        server.addCloudMethod("isAssociated", this::isAssociated);
        server.addCloudMethod("patAssociate", this::patAssociate);
        server.addCloudMethod("famAssociate", this::famAssociate);
        server.addCloudMethod("getAssociatedPatients", this::getAssociatedPatients);
        server.addCloudMethod("getPatientInfo", this::getPatientInfo);
        server.addHospitalMethod("patRegisVerify", this::patRegisVerify);
        server.addHospitalMethod("docRegisVerify", this::docRegisVerify);
        server.addContext("/files/pages/", this::page);
    }

    /** A web page for WebViewActivity, e.g. /files/pages/diet.html. */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = data.pages.get(path.substring(path.lastIndexOf('/') + 1));
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page == null ? "text/plain; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * RegisterPresenter goes on when RESULT is "1" (not registered yet); GetBackPassPresenter goes
     * on when it is "-1" (registered).
     */
    private Object isRegistered(Map<String, String> request) {
        if (store.user(request.get("PHONENUMBER")) != null) {
            Map<String, String> answer = Answer.ok();
            answer.put("RESULT", "-1");
            answer.put("MESSAGE", "该手机号码已注册！");
            return answer;
        }
        return Answer.ok("该手机号码未注册");
    }

    /** Makes a six-digit code, keeps it and "sends" it; the app compares MESSAGECODE itself. */
    private Object getMessageCode(Map<String, String> request) {
        Message message = new Message();
        message.phone = request.get("PHONENUMBER");
        message.type = request.get("MESSAGETYPE");
        message.code = String.format("%06d", random.nextInt(1000000));
        message.time = now();
        data.messages.add(message);
        SMS.info("SMS " + message.type + " to " + message.phone + ": " + message.code);

        Map<String, String> answer = Answer.ok("验证码已发送");
        answer.put("MESSAGECODE", message.code);
        return answer;
    }

    private Object registerUser(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        if (store.user(phone) != null) {
            return Answer.fail("该手机号码已注册！");
        }
        Store.User user = new Store.User();
        user.phone = phone;
        user.password = request.get("PASSWORD");
        user.role = request.get("ROLETYPE");
        store.users.add(user);
        return Answer.ok("注册成功");
    }

    private Object modifyPass(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        user.password = request.get("PASSWORD");
        return Answer.ok("密码修改成功");
    }

    /** Moves the account, and every link to it, to the new number. */
    private Object modifyPhone(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        String newPhone = request.get("NEWPHONENUMBER");
        Store.User user = store.user(phone);
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        if (store.user(newPhone) != null) {
            return Answer.fail("该手机号码已注册！");
        }
        user.phone = newPhone;
        for (Store.Patient patient : store.patients) {
            if (patient.phone.equals(phone)) {
                patient.phone = newPhone;
            }
            int index = patient.families.indexOf(phone);
            if (index >= 0) {
                patient.families.set(index, newPhone);
            }
        }
        for (Family family : data.families) {
            if (family.phone.equals(phone)) {
                family.phone = newPhone;
            }
        }
        if (data.nicknames.containsKey(phone)) {
            data.nicknames.put(newPhone, data.nicknames.remove(phone));
        }
        return Answer.ok("手机号码修改成功");
    }

    /**
     * Read by CommonModel.getUserInfo: USERSEX as "1"/"2", USERBIRTH as yyyy-MM-dd HH:mm:ss (or "").
     */
    private Object getUserInfo(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("REALNAME", user.realName);
        answer.put("USERNAME", nickname(user.phone));
        answer.put("USERSEX", user.sex);
        answer.put("USERIDCARD", user.idCard);
        answer.put("USERADDRESS", user.address);
        answer.put("USERBIRTH", user.birth.equals("") ? "" : user.birth + " 00:00:00");
        return answer;
    }

    /**
     * The screens send the sex as 男/女 and it is kept as "1"/"2". A field sent empty keeps its
     * value: the association screens send only what they know.
     */
    private Object saveUserInfo(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户不存在");
        }
        if (!request.get("USERNAME").equals("")) {
            data.nicknames.put(user.phone, request.get("USERNAME"));
        }
        if (!request.get("USERBIRTH").equals("")) {
            user.birth = request.get("USERBIRTH");
        }
        if (!request.get("USERSEX").equals("")) {
            user.sex = sexCode(request.get("USERSEX"));
        }
        if (!request.get("USERIDCARD").equals("")) {
            user.idCard = request.get("USERIDCARD");
        }
        if (!request.get("USERADDRESS").equals("")) {
            user.address = request.get("USERADDRESS");
        }
        return Answer.ok("保存成功");
    }

    /** INPUT is the Base64 head image that getHead hands back. */
    private Object headSave(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户不存在");
        }
        user.headImg = request.get("INPUT");
        return Answer.ok("头像保存成功");
    }

    /** SUGGID names the suggestion that the images sent next belong to. */
    private Object saveSuggestion(Map<String, String> request) {
        Suggestion suggestion = new Suggestion();
        suggestion.suggId = "" + (data.suggestions.size() + 1);
        suggestion.userName = request.get("SUGGUSERNAME");
        suggestion.userType = request.get("SUGGUSERTYPE");
        suggestion.content = request.get("SUGGUCONTENT");
        suggestion.realName = request.get("SUGGREALNAME");
        suggestion.time = now();
        data.suggestions.add(suggestion);
        Map<String, String> answer = Answer.ok("提交成功，感谢您的反馈！");
        answer.put("SUGGID", suggestion.suggId);
        return answer;
    }

    private Object saveSuggestionImage(Map<String, String> request) {
        for (Suggestion suggestion : data.suggestions) {
            if (suggestion.suggId.equals(request.get("SUGGID"))) {
                suggestion.urls.add(request.get("URL"));
                suggestion.images.add(request.get("IMAGE"));
                return Answer.ok();
            }
        }
        return Answer.fail("该反馈不存在");
    }

    /**
     * RESULT "1" when the account has a patient record (patient), at least one linked patient
     * (family) or a hospital (doctor, nurse).
     */
    private Object isAssociated(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        boolean associated;
        if (Store.DOCTOR.equals(user.role) || Store.NURSE.equals(user.role)) {
            associated = user.docId != null && user.hospId != null;
        } else {
            associated = !linkedPatients(user).isEmpty();
        }
        return associated ? Answer.ok() : Answer.fail("未认证");
    }

    /**
     * Links the patient record BRID of hospital HOSPITAL to the account; a patient account has one
     * record, so an earlier link moves to this one.
     */
    private Object patAssociate(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        Store.User user = store.user(phone);
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        Store.Patient patient = hospitalPatient(request.get("HOSPITAL"), request.get("BRID"));
        if (patient == null) {
            return Answer.fail("未找到该病人，认证失败！");
        }
        for (Store.Patient other : store.patients) {
            if (other.phone.equals(phone)) {
                other.phone = "";
            }
        }
        patient.phone = phone;
        user.realName = patient.name;
        Map<String, String> answer = Answer.ok("认证成功");
        answer.put("PATID", patient.patId);
        answer.put("USERTYPE", user.role);
        return answer;
    }

    /** Adds the patient BRID of hospital HOSPITAL to the family account's patients. */
    private Object famAssociate(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        Store.User user = store.user(phone);
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        Store.Patient patient = hospitalPatient(request.get("HOSPITAL"), request.get("BRID"));
        if (patient == null) {
            return Answer.fail("未找到该病人，认证失败！");
        }
        if (!patient.families.contains(phone)) {
            patient.families.add(phone);
        }
        Family family = family(phone, patient.patId);
        family.famType = request.get("FAMTYPE");
        family.name = request.get("FAMNAME");
        family.sex = request.get("FAMSEX");
        family.address = request.get("FAMADDRESS");
        user.realName = family.name;
        user.sex = family.sex;
        user.address = family.address;

        Map<String, String> answer = Answer.ok("认证成功");
        answer.put("PATID", patient.patId);
        answer.put("FAMID", family.famId);
        answer.put("USERTYPE", user.role);
        return answer;
    }

    /** The patients of a family account, as FamAssociateListPresenter shows them. */
    private Object getAssociatedPatients(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return list;
        }
        for (Store.Patient patient : linkedPatients(user)) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("PATID", patient.patId);
            item.put("PATNAME", patient.name);
            item.put("PATSEX", patient.sex);
            item.put("HOSPNAME", store.hospitalName(patient.hospId));
            Store.User own = store.user(patient.phone);
            item.put("HEADIMG", own != null ? own.headImg : "");
            list.add(item);
        }
        return list;
    }

    /**
     * The account's patient: a family account's patient LASTPATID when it is linked to it, else its
     * first one. Read by CommonPatientModel and the presenters that call it.
     */
    private Object getPatientInfo(Map<String, String> request) {
        Store.User user = store.user(request.get("PHONENUMBER"));
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        List<Store.Patient> patients = linkedPatients(user);
        if (patients.isEmpty()) {
            return Answer.fail("未认证");
        }
        Store.Patient patient = patients.get(0);
        for (Store.Patient linked : patients) {
            if (linked.patId.equals(request.get("LASTPATID"))) {
                patient = linked;
            }
        }
        Map<String, String> answer = Answer.ok();
        answer.put("PATID", patient.patId);
        answer.put("PATNAME", patient.name);
        answer.put("BRID", patient.brid);
        answer.put("SFZHM", patient.idCard);
        answer.put("HOSPID", patient.hospId);
        answer.put("XTFT", patient.xtft);
        if (Store.FAMILY.equals(user.role)) {
            answer.put("FAMID", family(user.phone, patient.patId).famId);
        }
        return answer;
    }

    /**
     * The hospital's patient records with ID card IDCARD, or with phone PHONENUM when IDCARD is
     * empty; only hospital HOSID's when the request names one (the transfer service adds it).
     */
    private Object patRegisVerify(Map<String, String> request) {
        String idCard = request.get("IDCARD");
        String phone = request.get("PHONENUM");
        String hospId = request.get("HOSID");
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Patient patient : store.patients) {
            boolean match = idCard.equals("") ? !phone.equals("") && patient.phone.equals(phone)
                    : patient.idCard.equalsIgnoreCase(idCard);
            if (match && (hospId == null || patient.hospId.equals(hospId))) {
                list.add(verified(patient.brid, patient.name, patient.sex, patient.xtft, patient.idCard));
            }
        }
        for (HisPatient patient : data.hospitalPatients) {
            if (!idCard.equals("") && patient.idCard.equalsIgnoreCase(idCard) && (hospId == null || patient.hospId.equals(hospId))) {
                list.add(verified(patient.brid, patient.name, patient.sex, patient.xtft, patient.idCard));
            }
        }
        return list;
    }

    private static Map<String, String> verified(String brid, String name, String sex, String xtft, String idCard) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("BRID", brid);
        item.put("BRXM", name);
        item.put("BRXB", sex);
        item.put("XTFT", xtft);
        item.put("IDCARD", idCard);
        return item;
    }

    /** The hospital's staff member USERNAME (工号) with password PASS. */
    private Object docRegisVerify(Map<String, String> request) {
        String hospId = request.get("HOSID");
        for (Staff staff : data.hospitalStaff) {
            if (staff.czgh.equals(request.get("USERNAME")) && staff.pass.equals(request.get("PASS"))
                    && (hospId == null || staff.hospId.equals(hospId))) {
                Map<String, String> answer = Answer.ok();
                answer.put("YGXM", staff.name);
                answer.put("YGXB", staff.sex);
                answer.put("YGLB", staff.type);
                return answer;
            }
        }
        return Answer.fail("未找到该工号对应的员工！");
    }

    /** A patient account's own record, or the patients a family account is linked to. */
    private List<Store.Patient> linkedPatients(Store.User user) {
        List<Store.Patient> patients = new ArrayList<>();
        for (Store.Patient patient : store.patients) {
            if (Store.FAMILY.equals(user.role) ? patient.families.contains(user.phone) : patient.phone.equals(user.phone)) {
                patients.add(patient);
            }
        }
        return patients;
    }

    /** The store's patient BRID of hospital HOSPID, made from the hospital's record on first use. */
    private Store.Patient hospitalPatient(String hospId, String brid) {
        int lastId = 0;
        for (Store.Patient patient : store.patients) {
            if (patient.hospId.equals(hospId) && patient.brid.equals(brid)) {
                return patient;
            }
            lastId = Math.max(lastId, Integer.parseInt(patient.patId));
        }
        for (HisPatient record : data.hospitalPatients) {
            if (record.hospId.equals(hospId) && record.brid.equals(brid)) {
                Store.Patient patient = new Store.Patient();
                patient.patId = "" + (lastId + 1);
                patient.brid = record.brid;
                patient.name = record.name;
                patient.sex = record.sex;
                patient.idCard = record.idCard;
                patient.hospId = record.hospId;
                patient.xtft = record.xtft;
                store.patients.add(patient);
                data.hospitalPatients.remove(record);
                return patient;
            }
        }
        return null;
    }

    /** The record of a family link, made on first use. */
    private Family family(String phone, String patId) {
        for (Family family : data.families) {
            if (family.phone.equals(phone) && family.patId.equals(patId)) {
                return family;
            }
        }
        Family family = new Family();
        family.famId = "" + (data.families.size() + 1);
        family.phone = phone;
        family.patId = patId;
        data.families.add(family);
        return family;
    }


    private String nickname(String phone) {
        String nickname = data.nicknames.get(phone);
        return nickname == null ? "" : nickname;
    }

    private static String sexCode(String sex) {
        return sex.equals("男") ? "1" : sex.equals("女") ? "2" : sex;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
