/*
 * Stand-in for the app's SOAP web service: the cloud methods for signing in and the common
 * screens (LoginModel, CommonModel, CommonPatientModel).
 */
package com.torverel.stub.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

class CommonMethods {

    private final StubServer server;
    private final Store store;

    CommonMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    void register(Map<String, StubServer.Handler> methods) {
        methods.put("getAreaDict", this::getAreaDict);
        methods.put("login", this::login);
        methods.put("loginIn", this::loginIn);
        methods.put("moduleLog", this::moduleLog);
        methods.put("getVersion", this::getVersion);
        methods.put("getHead", this::getHead);
    }

    /**
     * The whole answer is the dictionary, province to cities (WelcomePresenter keeps it as
     * User.setAreaMap), so it carries no RESULT key.
     */
    private Object getAreaDict(Map<String, String> request) {
        return store.areaDict;
    }

    /**
     * USERNAME is the phone number. Read by LoginModel, LoginPresenter and WelcomePresenter:
     * RESULT and USERTYPE, or MESSAGE on failure.
     */
    private Object login(Map<String, String> request) {
        Store.User user = store.user(request.get("USERNAME"));
        if (user == null) {
            return Answer.fail("该用户未注册");
        }
        if (!user.password.equals(request.get("PASSWORD"))) {
            return Answer.fail("密码错误");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("USERTYPE", user.role);
        return answer;
    }

    /**
     * Records the sign-in. NOTICE is "1" on the first one of the day, and COUNT is the number of
     * days in a row, up to today, with one (CommonPresenter shows "已连续登陆COUNT天").
     */
    private Object loginIn(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        if (store.user(phone) == null) {
            return Answer.fail("该用户未注册");
        }
        LocalDate today = LocalDate.now();
        boolean first = !signedIn(phone, today);

        Store.Login login = new Store.Login();
        login.phone = phone;
        login.role = request.get("ROLETYPE");
        login.loginType = request.get("LOGINTYPE");
        login.date = today.toString();
        login.buildModel = request.get("BUILDMODEL");
        login.clientType = request.get("CLIENTTYPE");
        login.osType = request.get("OSTYPE");
        login.buildVersion = request.get("BUILDVERSION");
        store.logins.add(login);

        int count = 0;
        for (LocalDate day = today; signedIn(phone, day); day = day.minusDays(1)) {
            count++;
        }
        Map<String, String> answer = Answer.ok();
        answer.put("NOTICE", first ? "1" : "0");
        answer.put("COUNT", "" + count);
        return answer;
    }

    private boolean signedIn(String phone, LocalDate day) {
        for (Store.Login login : store.logins) {
            if (login.phone.equals(phone) && login.date.equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Records a click on a module; the app ignores the answer. */
    private Object moduleLog(Map<String, String> request) {
        Store.ModuleVisit visit = new Store.ModuleVisit();
        visit.phone = request.get("PHONENUMBER");
        visit.userName = request.get("USERNAME");
        visit.role = request.get("ROLETYPE");
        visit.hospId = request.get("HOSID");
        visit.moduleName = request.get("MODULENAME");
        visit.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        visit.buildModel = request.get("BUILDMODEL");
        visit.clientType = request.get("CLIENTTYPE");
        visit.osType = request.get("OSTYPE");
        visit.buildVersion = request.get("BUILDVERSION");
        store.moduleVisits.add(visit);
        return Answer.ok();
    }

    /**
     * The published version, read by CommonPresenter.getVersion: VERSIONNAME, VERSIONCODE, URL and
     * FILELENGTH (parsed as int and long).
     */
    private Object getVersion(Map<String, String> request) {
        Store.Version version = store.version;
        String url = version.url.startsWith("http") ? version.url : server.getBaseUrl() + "/" + version.url;
        Map<String, String> answer = Answer.ok();
        answer.put("VERSIONNAME", version.versionName);
        answer.put("VERSIONCODE", version.versionCode);
        answer.put("URL", url);
        answer.put("FILELENGTH", version.fileLength);
        return answer;
    }

    /**
     * HEADIMG (Base64, or "" for the default picture) of the person in PHONENUMBER. Callers put a
     * phone number there, a DOCID with a doctor's ROLETYPE (question lists) or a PATID with a
     * family's ROLETYPE (CommonPatientModel.getHeadWithFamily).
     */
    private Object getHead(Map<String, String> request) {
        String key = request.get("PHONENUMBER");
        String role = request.get("ROLETYPE");
        Store.User user = store.user(key);
        if (user == null && (Store.DOCTOR.equals(role) || Store.NURSE.equals(role))) {
            user = store.staff(key);
        }
        Store.Patient patient = null;
        if (user == null && (Store.PATIENT.equals(role) || Store.FAMILY.equals(role))) {
            patient = store.patient(key);
            if (patient != null) {
                user = store.user(patient.phone);
            }
        }
        if (user == null && patient == null) {
            return Answer.fail("该用户不存在");
        }
        Map<String, String> answer = Answer.ok();
        answer.put("HEADIMG", user != null ? user.headImg : "");
        return answer;
    }
}
