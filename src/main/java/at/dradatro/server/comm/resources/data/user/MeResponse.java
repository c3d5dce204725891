/*
 * Gathers several independent parts of the me response in one object: user info, competitions,
 * training plans, notifications, a promotion result and product settings. Each part is a separate
 * nullable field with a getter and setter. Only the implicit constructor exists, so every part
 * starts null and is filled only by the setters a caller runs. Nothing links the parts, so a
 * response may carry any subset of them.
 */
package at.dradatro.server.comm.resources.data.user;

import at.dradatro.server.comm.resources.data.competition.CompetitionDataBasic;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.products.trainingplans.TrainingPlanDataBasic;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Generic response for the "me" resource.
 */
public class MeResponse {

    /**
     * ==================================================
     * USER INFO
     * ==================================================
     */
    private UserInfoResponse userInfo;

    /**
     * UserInfoResponse in turn wraps UserData, a dataChanged flag and UserSettings.
     */
    public UserInfoResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponse userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * ==================================================
     * COMPETITIONS
     * ==================================================
     */
    private List<CompetitionDataBasic> competitions;

    /**
     * Lists are stored by reference, and the getter returns the same list rather than a copy.
     */
    public List<CompetitionDataBasic> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<CompetitionDataBasic> competitions) {
        this.competitions = competitions;
    }

    /**
     * ==================================================
     * TRAINING PLANS
     * ==================================================
     */
    private List<TrainingPlanDataBasic> trainingPlans;

    /**
     * Null when no training plans were set, which differs from an empty list.
     */
    public List<TrainingPlanDataBasic> getTrainingPlans() {
        return trainingPlans;
    }

    public void setTrainingPlans(List<TrainingPlanDataBasic> trainingPlans) {
        this.trainingPlans = trainingPlans;
    }

    /**
     * ==================================================
     * NOTIFICATIONS
     * ==================================================
     */
    private List<Notification> notifications;

    /**
     * Replaces any earlier notification list entirely; nothing is merged.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    /**
     * ==================================================
     * PROMOTION
     * ==================================================
     */
    private RedeemPromoCodeResponse promotion;

    /**
     * Reuses RedeemPromoCodeResponse as the promotion part.
     */
    public void setPromotion(RedeemPromoCodeResponse promotion) {
        this.promotion = promotion;
    }

    public RedeemPromoCodeResponse getPromotion() {
        return promotion;
    }

    /**
     * ==================================================
     * PRODUCTS
     * ==================================================
     */
    private ProductSettings products;

    /**
     * Null when no setter ran.
     */
    public ProductSettings getProducts() {
        return products;
    }

    public void setProducts(ProductSettings products) {
        this.products = products;
    }

    /**
     * ==================================================
     * ABILITIES
     * ==================================================
     */
    private HashMap<String, Boolean> abilities;

    /**
     * What the user may do, by ability name.
     */
    public HashMap<String, Boolean> getAbilities() {
        return abilities;
    }

    public void setAbilities(HashMap<String, Boolean> abilities) {
        this.abilities = abilities;
    }

}
