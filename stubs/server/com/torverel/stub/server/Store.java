/*
 * Stand-in for the app's SOAP web service: the data behind it. Loaded from a seed JSON file
 * (stubs/server/seed.json by default); saves change this copy in memory only, so every start
 * begins from the seed again.
 */
package com.torverel.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Role values as the app's RoleType sends them in ROLETYPE and reads them in USERTYPE. */
    public static final String DOCTOR = "1";
    public static final String PATIENT = "2";
    public static final String FAMILY = "3";
    public static final String NURSE = "4";

    public static class User {
        /** Also the login name. */
        public String phone;
        public String password;
        /** DOCTOR, PATIENT, FAMILY or NURSE. */
        public String role;
        public String realName = "";
        /** "1" male, "2" female. */
        public String sex = "";
        /** yyyy-MM-dd, or "". */
        public String birth = "";
        public String idCard = "";
        public String address = "";
        /** Base64 image, or "" for the app's default head. */
        public String headImg = "";
        /** Doctors and nurses: their id (DOCID) and hospital (DOCHOS). */
        public String docId;
        public String hospId;
    }

    public static class Hospital {
        public String hospId;
        public String name;
        public String city;
        public String address = "";
        public String phone = "";
    }

    public static class Patient {
        public String patId;
        /** The patient's id in the hospital's own system. */
        public String brid;
        public String name;
        public String sex = "";
        public String idCard = "";
        public String hospId;
        /** 透析方式. */
        public String xtft = "";
        /** Phone of the patient's own account, or "" when the patient has none. */
        public String phone = "";
        /** Phones of the family accounts linked to this patient. */
        public List<String> families = new ArrayList<>();
        /** Dialysis records, each as the keys the app reads. */
        public List<Map<String, String>> records = new ArrayList<>();
    }

    public static class Version {
        public String versionCode;
        public String versionName;
        /** Full URL, or a path taken relative to the server's base URL. */
        public String url;
        public String fileLength = "0";
    }

    /** One loginIn call. */
    public static class Login {
        public String phone;
        public String role;
        public String loginType;
        /** yyyy-MM-dd */
        public String date;
        public String buildModel;
        public String clientType;
        public String osType;
        public String buildVersion;
    }

    /** One moduleLog call. */
    public static class ModuleVisit {
        public String phone;
        public String userName;
        public String role;
        public String hospId;
        public String moduleName;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
        public String buildModel;
        public String clientType;
        public String osType;
        public String buildVersion;
    }

    public List<User> users = new ArrayList<>();
    public List<Hospital> hospitals = new ArrayList<>();
    public List<Patient> patients = new ArrayList<>();
    /** Province name to its cities. */
    public Map<String, List<String>> areaDict = new LinkedHashMap<>();
    public Version version;
    public List<Login> logins = new ArrayList<>();
    public List<ModuleVisit> moduleVisits = new ArrayList<>();

    /** The whole seed, for the sections that each group of methods reads with section(). */
    private transient JsonObject seed;

    public static Store load(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            Store store = new Gson().fromJson(seed, Store.class);
            store.seed = seed;
            return store;
        }
    }

    /**
     * The seed's top-level entry NAME read as TYPE (a new TYPE when the seed has none): a group of
     * methods keeps its own records this way and changes them in place.
     */
    public <T> T section(String name, Class<T> type) {
        JsonElement element = seed.get(name);
        try {
            return element == null ? type.newInstance() : new Gson().fromJson(element, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public User user(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Doctor or nurse by DOCID. */
    public User staff(String docId) {
        for (User user : users) {
            if (docId.equals(user.docId)) {
                return user;
            }
        }
        return null;
    }

    public Patient patient(String patId) {
        for (Patient patient : patients) {
            if (patient.patId.equals(patId)) {
                return patient;
            }
        }
        return null;
    }

    public Patient patientByBrid(String brid) {
        for (Patient patient : patients) {
            if (patient.brid.equals(brid)) {
                return patient;
            }
        }
        return null;
    }

    /** The hospital's name, or "" for an unknown HOSPID. */
    public String hospitalName(String hospId) {
        for (Hospital hospital : hospitals) {
            if (hospital.hospId.equals(hospId)) {
                return hospital.name;
            }
        }
        return "";
    }
}
