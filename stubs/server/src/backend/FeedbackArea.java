/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * FeedbackArea: the feedback forms of ComponentsService (GetFeedbackScreen, SetFeedback), for any
 * FeedbackFormType ("Product", "Deal", "Place", ...): the form's questions, with the caller's saved
 * answers preselected, and the caller's answers for one entity (a guest may send the App form).
 * Sections used: feedbackForms ({FeedbackFormType: [FeedBackQuestions]}, each question {QuestionId,
 * QuestionText, ControlToRender, FeedbackQuestionOptions [{OptionId, OptionText, IsDefault,
 * IsOverrideOptions}]}), feedbackAnswers ({LoginId: {"<type>:<EntityId>": [{QuestionId, OptionIds,
 * Comments}]}}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class FeedbackArea implements Area {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("/ComponentsService.svc/GetFeedbackScreen", this::feedbackScreen);
        router.post("/ComponentsService.svc/SetFeedback", this::setFeedback);
    }

    /** FeedBackScreenResponse: the form's questions; the caller's saved answers are the defaults. */
    private Object feedbackScreen(Request r) {
        JsonArray questions = form(r).deepCopy();
        JsonArray saved = saved(r);
        if (saved != null) {
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                JsonObject answer = find(saved, "QuestionId", Json.str(question, "QuestionId"));
                List<String> chosen = answer == null ? List.of() : Arrays.asList(Json.str(answer, "OptionIds").split(","));
                for (JsonElement o : question.getAsJsonArray("FeedbackQuestionOptions")) {
                    o.getAsJsonObject().addProperty("IsDefault", chosen.contains(Json.str(o.getAsJsonObject(), "OptionId")));
                }
                if (answer != null) question.addProperty("Comments", Json.str(answer, "Comments"));
            }
        }
        JsonObject reply = Json.ok();
        reply.add("FeedbackQuestions", questions);
        return reply;
    }

    /**
     * FeedBackFormResponse. Answers without a QuestionId (questions left blank) are skipped; an
     * answer naming a question or option the form does not have is a broken call.
     */
    private Object setFeedback(Request r) {
        String loginId = r.loginId();
        boolean member = loginId != null && state.user(loginId) != null;
        if (!member && !"App".equals(r.str("FeedbackFormType"))) throw new Request.Failure("ERR-002", "Please sign in to send feedback.");
        JsonArray form = form(r);
        JsonArray answers = new JsonArray();
        JsonElement sent = r.body.get("FeedbackQuestionAnswers");
        for (JsonElement e : sent == null || !sent.isJsonArray() ? new JsonArray() : sent.getAsJsonArray()) {
            JsonObject answer = e.getAsJsonObject();
            String questionId = Json.str(answer, "QuestionId");
            if (questionId.isEmpty() || questionId.equals("0")) continue;
            JsonObject question = find(form, "QuestionId", questionId);
            if (question == null) throw new Request.Failure(400, "400", "No question " + questionId);
            for (String optionId : Json.str(answer, "OptionIds").split(",")) {
                if (find(question.getAsJsonArray("FeedbackQuestionOptions"), "OptionId", optionId) == null) {
                    throw new Request.Failure(400, "400", "Question " + questionId + " has no option " + optionId);
                }
            }
            answers.add(Json.obj("QuestionId", questionId, "OptionIds", Json.str(answer, "OptionIds"), "Comments", Json.str(answer, "Comments")));
        }
        JsonObject reply = Json.ok();
        if (answers.size() == 0) {
            reply.addProperty("Success", false);
            reply.addProperty("Message", "Please answer at least one question.");
            return reply;
        }
        state.userObject("feedbackAnswers", member ? loginId : "guest").add(key(r), answers);
        reply.addProperty("Success", true);
        reply.addProperty("Message", "Thank you for your feedback!");
        return reply;
    }

    private JsonArray form(Request r) {
        // The app sends no form type when a guest opens a deal, place or reward form.
        if (r.str("FeedbackFormType").isEmpty()) throw new Request.Failure("ERR-002", "Please log in to send feedback.");
        JsonElement form = state.section("feedbackForms").get(r.str("FeedbackFormType"));
        if (form == null) throw new Request.Failure("ERR-001", "No feedback form for " + r.str("FeedbackFormType") + ".");
        if (r.str("EntityId").isEmpty()) throw new Request.Failure(400, "400", "EntityId is required");
        return form.getAsJsonArray();
    }

    /** The caller's saved answers for this form and entity, or null. */
    private JsonArray saved(Request r) {
        String loginId = r.loginId();
        JsonElement saved = loginId == null ? null : state.userObject("feedbackAnswers", loginId).get(key(r));
        return saved == null ? null : saved.getAsJsonArray();
    }

    private static String key(Request r) {
        return r.str("FeedbackFormType") + ":" + r.str("EntityId");
    }

    /** The record of list whose field idKey is id, or null. */
    private static JsonObject find(JsonArray list, String idKey, String id) {
        for (JsonElement e : list) {
            if (Json.str(e.getAsJsonObject(), idKey).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
