/*
 * Stand-in for the app's SOAP web service: the methods for questions and answers.
 */
package com.torverel.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A patient asks the doctors and nurses of their hospital (saveQuestion, with pictures through
 * saveQuestionImage) and follows up on the same question (saveQuestion with MAINQUESTIONID); the
 * staff asked see it in getAnswerList and reply (saveAnswer); the patient sees the replies in
 * getQuestionList and the whole conversation in getQuestionAndAnswer. Pictures are served back
 * under the URLs that the app saved them with (/App/Question/...).
 */
class QuestionMethods {

    static class QuestionData {
        /** Hospital system parameters (getPara), by name. */
        Map<String, String> paras = new LinkedHashMap<>();
        /** Questions, follow-ups and answers, in the order they were made. */
        List<Post> posts = new ArrayList<>();
    }

    static class Post {
        String postId;
        /** The question that the post belongs to: its own id for a question. */
        String questionId;
        /** "Q" by a patient (a question or a follow-up), "A" an answer by a doctor or nurse. */
        String kind;
        /** The patient (Q) or the staff member's DOCNO (A). */
        String patId = "";
        String docNo = "";
        String hosId;
        String detail;
        /** Q: the DOCNOs asked, comma-separated. */
        String toDoc = "";
        /** yyyy-MM-dd HH:mm:ss */
        String date;
        List<Image> images = new ArrayList<>();
    }

    static class Image {
        /** Full URL, or a path taken relative to the server's base URL. */
        String url;
        /** Base64 */
        String image;
        String thumbnailUrl;
        String thumbnail;
    }

    /** The staff numbers (DOCNO) that the hospitals' staff lists give (seed section "hospitalInfo"). */
    static class StaffNumbers {
        List<StaffNumber> staff = new ArrayList<>();
    }

    static class StaffNumber {
        String docId;
        String docNo;
    }

    private final StubServer server;
    private final Store store;
    private final QuestionData data;
    private final List<StaffNumber> staffNumbers;

    QuestionMethods(StubServer server) {
        this.server = server;
        this.store = server.getStore();
        this.data = store.section("questions", QuestionData.class);
        this.staffNumbers = store.section("hospitalInfo", StaffNumbers.class).staff;
    }

    void register() {
        server.addHospitalMethod("getPara", this::getPara);
        server.addCloudMethod("getContectList", this::getContectList);
        server.addCloudMethod("getQuestionList", this::getQuestionList);
        server.addCloudMethod("getAnswerList", this::getAnswerList);
        server.addCloudMethod("saveQuestion", this::saveQuestion);
        server.addCloudMethod("saveQuestionImage", this::saveQuestionImage);
        server.addCloudMethod("getQuestionBitmap", this::getQuestionBitmap);
        server.addCloudMethod("getQuestionAndAnswer", this::getQuestionAndAnswer);
        server.addCloudMethod("saveAnswer", this::saveAnswer);
        server.addContext("/App/Question/", this::picture);
    }

    /** PARA: the parameter PARANAME, or DEFAULTVALUE when the hospital has not set it. */
    private Object getPara(Map<String, String> request) {
        String value = data.paras.get(request.get("PARANAME"));
        Map<String, String> answer = Answer.ok();
        answer.put("PARA", value != null ? value : request.get("DEFAULTVALUE"));
        return answer;
    }

    /**
     * The doctors and nurses whom the user in PHONENUMBER can ask: the staff of the hospitals of
     * the patients that the account is (or looks after).
     */
    private Object getContectList(Map<String, String> request) {
        String phone = request.get("PHONENUMBER");
        List<String> hospitals = new ArrayList<>();
        for (Store.Patient patient : store.patients) {
            if (phone.equals(patient.phone) || patient.families.contains(phone)) {
                hospitals.add(patient.hospId);
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.User user : store.users) {
            if (user.docId != null && hospitals.contains(user.hospId)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("DOCNO", docNo(user.docId));
                row.put("DOCNAME", user.realName);
                list.add(row);
            }
        }
        return list;
    }

    /** The patient's questions at the hospital, newest first, page PAGE (from 1) of COUNT. */
    private Object getQuestionList(Map<String, String> request) {
        List<Post> questions = new ArrayList<>();
        for (Post post : data.posts) {
            if (isQuestion(post) && post.patId.equals(request.get("PATID")) && post.hosId.equals(request.get("HOSID"))) {
                questions.add(post);
            }
        }
        return page(questions, request);
    }

    /** The questions put to the doctor or nurse DOCID, newest first, paged as getQuestionList. */
    private Object getAnswerList(Map<String, String> request) {
        String docNo = docNo(request.get("DOCID"));
        List<Post> questions = new ArrayList<>();
        for (Post post : data.posts) {
            if (isQuestion(post) && asked(post, docNo)) {
                questions.add(post);
            }
        }
        return page(questions, request);
    }

    /**
     * A new question (MAINQUESTIONID "0") or a follow-up on the question MAINQUESTIONID. ASSESSID
     * is the new post's id, under which the app then saves the pictures.
     */
    private Object saveQuestion(Map<String, String> request) {
        String mainId = request.get("MAINQUESTIONID");
        if (!"0".equals(mainId) && question(mainId) == null) {
            return Answer.fail("该问题不存在");
        }
        Post post = new Post();
        post.postId = "" + nextId();
        post.questionId = "0".equals(mainId) ? post.postId : mainId;
        post.kind = "Q";
        post.patId = request.get("PATID");
        post.hosId = request.get("HOSID");
        post.detail = request.get("QUESTIONDETAIL");
        post.toDoc = request.get("TODOC");
        post.date = now();
        data.posts.add(post);
        Map<String, String> answer = Answer.ok("0".equals(mainId) ? "提问成功" : "追问成功");
        answer.put("ASSESSID", post.postId);
        return answer;
    }

    /** One picture of the question, with its thumbnail, each under the URL that the app gives. */
    private Object saveQuestionImage(Map<String, String> request) {
        Post post = question(request.get("QUESTIONID"));
        if (post == null) {
            return Answer.fail("该问题不存在");
        }
        Image image = new Image();
        image.url = request.get("URL");
        image.image = request.get("IMAGE");
        image.thumbnailUrl = request.get("THUMBNAILURL");
        image.thumbnail = request.get("THUMBNAILIMAGE");
        post.images.add(image);
        return Answer.ok();
    }

    /**
     * Ten URLs: the question's five picture places, then their five thumbnails, "" where there is
     * no picture; an empty list when the question has none.
     */
    private Object getQuestionBitmap(Map<String, String> request) {
        Post post = question(request.get("QUESTIONID"));
        List<String> urls = new ArrayList<>();
        if (post == null || post.images.isEmpty()) {
            return urls;
        }
        List<Image> images = new ArrayList<>(post.images);
        images.sort(Comparator.comparing(image -> image.url));
        for (int i = 0; i < 5; i++) {
            urls.add(i < images.size() ? fullUrl(images.get(i).url) : "");
        }
        for (int i = 0; i < 5; i++) {
            urls.add(i < images.size() ? fullUrl(images.get(i).thumbnailUrl) : "");
        }
        return urls;
    }

    /** The conversation in order: TONAME (who wrote it), DETAIL and ORDERTIME. */
    private Object getQuestionAndAnswer(Map<String, String> request) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Post post : data.posts) {
            if (post.questionId.equals(request.get("QUESTIONID"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("TONAME", author(post));
                row.put("DETAIL", post.detail);
                row.put("ORDERTIME", post.date);
                list.add(row);
            }
        }
        return list;
    }

    /** A doctor's or nurse's (DOCNO) answer to the question QUESTIONID. */
    private Object saveAnswer(Map<String, String> request) {
        if (question(request.get("QUESTIONID")) == null) {
            return Answer.fail("该问题不存在");
        }
        if (staffByNo(request.get("DOCNO")) == null) {
            return Answer.fail("未找到该医护人员");
        }
        Post post = new Post();
        post.postId = "" + nextId();
        post.questionId = request.get("QUESTIONID");
        post.kind = "A";
        post.docNo = request.get("DOCNO");
        post.hosId = request.get("HOSID");
        post.detail = request.get("ANSWERDETAIL");
        post.date = now();
        data.posts.add(post);
        return Answer.ok("回复成功");
    }

    /** Serves a saved picture or thumbnail by its URL's path. */
    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base64 = null;
        synchronized (store) {
            for (Post post : data.posts) {
                for (Image image : post.images) {
                    if (path.equals(URI.create(fullUrl(image.url)).getPath())) {
                        base64 = image.image;
                    } else if (path.equals(URI.create(fullUrl(image.thumbnailUrl)).getPath())) {
                        base64 = image.thumbnail;
                    }
                }
            }
        }
        if (base64 == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The rows of both lists. ANSWERTYPE is "1" when the last post of the conversation is an
     * answer, "0" while it waits for one; the last answer (if any) gives ANSWERDETAIL, DOCNAME and
     * DOCID.
     */
    private List<Map<String, String>> page(List<Post> questions, Map<String, String> request) {
        questions.sort(Comparator.comparing((Post post) -> Integer.parseInt(post.postId)).reversed());
        int count = Integer.parseInt(request.get("COUNT"));
        int from = (Integer.parseInt(request.get("PAGE")) - 1) * count;
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = from; i < questions.size() && i < from + count; i++) {
            Post question = questions.get(i);
            Post lastQuestion = question;
            Post lastAnswer = null;
            Post last = question;
            for (Post post : data.posts) {
                if (post.questionId.equals(question.postId)) {
                    last = post;
                    if ("A".equals(post.kind)) {
                        lastAnswer = post;
                    } else {
                        lastQuestion = post;
                    }
                }
            }
            Store.Patient patient = store.patient(question.patId);
            Store.User doctor = lastAnswer != null ? staffByNo(lastAnswer.docNo) : null;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("QUESTIONID", question.postId);
            row.put("PATID", question.patId);
            row.put("PATNAME", patient.name);
            row.put("TODOC", question.toDoc);
            row.put("QUESTIONDETAIL", question.detail);
            row.put("QUESTIONDATE", question.date);
            row.put("LASTQUESTIONDATE", lastQuestion.date);
            row.put("ANSWERTYPE", "A".equals(last.kind) ? "1" : "0");
            row.put("LASTANSWERDATE", lastAnswer != null ? lastAnswer.date : "");
            row.put("ANSWERDETAIL", lastAnswer != null ? lastAnswer.detail : "");
            row.put("DOCNAME", doctor != null ? doctor.realName : "");
            row.put("DOCID", doctor != null ? doctor.docId : "");
            list.add(row);
        }
        return list;
    }

    private static boolean isQuestion(Post post) {
        return post.postId.equals(post.questionId);
    }

    private static boolean asked(Post question, String docNo) {
        for (String asked : question.toDoc.split(",")) {
            if (asked.equals(docNo)) {
                return true;
            }
        }
        return false;
    }

    private Post question(String questionId) {
        for (Post post : data.posts) {
            if (isQuestion(post) && post.postId.equals(questionId)) {
                return post;
            }
        }
        return null;
    }

    private String author(Post post) {
        if ("A".equals(post.kind)) {
            return staffByNo(post.docNo).realName;
        }
        return store.patient(post.patId).name;
    }

    private String docNo(String docId) {
        for (StaffNumber number : staffNumbers) {
            if (number.docId.equals(docId)) {
                return number.docNo;
            }
        }
        return "";
    }

    private Store.User staffByNo(String docNo) {
        for (StaffNumber number : staffNumbers) {
            if (number.docNo.equals(docNo)) {
                return store.staff(number.docId);
            }
        }
        return null;
    }

    private int nextId() {
        int max = 0;
        for (Post post : data.posts) {
            max = Math.max(max, Integer.parseInt(post.postId));
        }
        return max + 1;
    }

    private String fullUrl(String url) {
        return url.startsWith("http") ? url : server.getBaseUrl() + "/" + url;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
