/*
 * Holds one user's profile as a mutable, Serializable bean of nullable wrapper fields. It is
 * filled either through one of the two long constructors or field by field through setters. The
 * two timestamps are kept as epoch milliseconds in Long fields, so Date arguments are converted on
 * the way in, and getCreatedAt rebuilds a Date on the way out. Neither constructor sets the three
 * isDefault flags, registered, docomoUserId, docomoContractStatus, uidt, fatRatio or timeZone, so
 * these stay null until their setters are called. Lists are stored and returned as the same
 * instances the caller passed, not copies.
 */
package at.dradatro.server.comm.resources.data.user;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserData implements Serializable {
    private String firstName;
    private String lastName;
    /**
     * Creation time in epoch milliseconds. It is held as a Long rather than a Date, so the only
     * Date objects handed out are fresh ones built by getCreatedAt.
     */
    private Long createdAt;
    private Float height;
    private Boolean isDefaultHeight;
    private Float weight;
    private Boolean isDefaultWeight;
    private String gender;
    /**
     * Epoch milliseconds, or null when no birthday was given. Unlike createdAt, it is exposed as a
     * Long by both its getter and its setter, so callers never see a Date for it.
     */
    private Long birthday;
    private String countryCode;
    private String locale;
    private Byte unit;
    private String avatarUrl;
    private List<String> roles;
    private Integer activityLevel;
    private Boolean isDefaultActivityLevel;
    private Integer weightUnit;
    private Integer temperatureUnit;
    private Integer liquidUnit;
    private Boolean agbAccepted;
    /**
     * The constructors never give this a value other than null, so it becomes non-null only
     * through setId.
     */
    private Integer id;
    private String localytics;
    private String membershipStatus;
    private Boolean registered;
    private List<SubscriptionData> subscriptions;
    private List<UserSportDevice> sportDevices;
    private String email;
    private Boolean isEmailConfirmed;
    private String docomoUserId;
    private Integer docomoContractStatus;
    private String uidt;
    private Float fatRatio;
    private String timeZone;
    
    /**
     * Leaves every field null, for code that populates the object through setters; getCreatedAt
     * then returns null until setCreatedAt receives a non-null Date.
     */
    public UserData(){
        
    }
    
    /**
     * Converts birthday to milliseconds, mapping a null Date to a null Long, then delegates to the
     * Long-based constructor, which does all the assignments. For example, a Date 1000 ms past the
     * epoch arrives there as 1000L. createdAt is passed through unconverted, so the non-null
     * requirement of the other constructor applies here too.
     */
    public UserData(String firstName, String lastName, Date createdAt, Float height, Float weight, String gender, Date birthday, String countryCode, String locale, Byte unit, Integer weightUnit, Integer temperatureUnit, Integer liquidUnit, String avatarUrl, List<String> roles, Integer activityLevel, Boolean agbAccepted, String localytics, String membershipStatus, List<SubscriptionData> subscriptions, List<UserSportDevice> sportDevices, String email, Boolean isEmailConfirmed) {
        this(firstName, lastName, createdAt, height, weight, gender, birthday == null ? null : birthday.getTime(), countryCode, locale, unit, weightUnit, temperatureUnit, liquidUnit, avatarUrl, roles, activityLevel, agbAccepted, localytics, membershipStatus, subscriptions, sportDevices, email, isEmailConfirmed);
    }
    
    /**
     * createdAt must not be null: its getTime() is called directly, and a null argument throws
     * NullPointerException. Every parameter other than the two dates is stored exactly as given,
     * including nulls.
     */
    public UserData(String firstName, String lastName, Date createdAt, Float height, Float weight, String gender, Long birthday, String countryCode, String locale, Byte unit, Integer weightUnit, Integer temperatureUnit, Integer liquidUnit, String avatarUrl, List<String> roles, Integer activityLevel, Boolean agbAccepted, String localytics, String membershipStatus, List<SubscriptionData> subscriptions, List<UserSportDevice> sportDevices, String email, Boolean isEmailConfirmed) {
        this.firstName = firstName;
        this.lastName = lastName;
        // A Date of 1000 ms past the epoch is stored as 1000L; the Date object itself is not kept,
        // so later changes to the caller's Date do not reach this field.
        this.createdAt = createdAt.getTime();
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.birthday = birthday;
        this.countryCode = countryCode;
        this.locale = locale;
        this.unit = unit;
        this.avatarUrl = avatarUrl;
        this.roles = roles;
        this.activityLevel = activityLevel;
        this.weightUnit = weightUnit;
        this.temperatureUnit = temperatureUnit;
        this.liquidUnit = liquidUnit;
        this.agbAccepted = agbAccepted;
        // Set explicitly to null because the identifier is not a constructor parameter; callers
        // assign it afterwards through setId.
        this.id = null;
        this.localytics = localytics;
        this.membershipStatus = membershipStatus;
        this.subscriptions = subscriptions;
        this.sportDevices = sportDevices;
        this.email = email;
        this.isEmailConfirmed = isEmailConfirmed;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public Float getHeight() {
        return height;
    }
    
    public void setHeight(Float height) {
        this.height = height;
    }
    
    public Boolean getIsDefaultHeight() {
        return isDefaultHeight;
    }
    
    public void setIsDefaultHeight(Boolean isDefaultHeight) {
        this.isDefaultHeight = isDefaultHeight;
    }
    
    public Float getWeight() {
        return weight;
    }
    
    public void setWeight(Float weight) {
        this.weight = weight;
    }
    
    public Boolean getIsDefaultWeight() {
        return isDefaultWeight;
    }
    
    public void setIsDefaultWeight(Boolean isDefaultWeight) {
        this.isDefaultWeight = isDefaultWeight;
    }
    
    public String getGender() {
        return gender;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public Long getBirthday() {
        return birthday;
    }
    
    /**
     * Takes epoch milliseconds directly and accepts null. This differs from setCreatedAt, which
     * takes a Date and ignores null.
     */
    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }
        
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public void setLocale(String locale) {
        this.locale = locale;
    }
    
    public String getLocale() {
        return locale;
    }
    
    public void setUnit(Byte unit) {
        this.unit = unit;
    }
    
    public Byte getUnit() {
        return unit;
    }
    
    public String getAvatarUrl() {
        return avatarUrl;
    }
    
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    
    public List<String> getRoles() {
        return roles;
    }
    
    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
    
    public Integer getActivityLevel() {
        return activityLevel;
    }
    
    public void setActivityLevel(Integer activityLevel) {
        this.activityLevel = activityLevel;
    }
    
    public Boolean getIsDefaultActivityLevel() {
        return isDefaultActivityLevel;
    }
    
    public void setIsDefaultActivityLevel(Boolean isDefaultActivityLevel) {
        this.isDefaultActivityLevel = isDefaultActivityLevel;
    }
    
    public Integer getWeightUnit() {
        return weightUnit;
    }
    
    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }
    
    public Integer getTemperatureUnit() {
        return temperatureUnit;
    }
    
    public void setTemperatureUnit(Integer temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }
    
    public Integer getLiquidUnit() {
        return liquidUnit;
    }
    
    public void setLiquidUnit(Integer liquidUnit) {
        this.liquidUnit = liquidUnit;
    }
    
    public Boolean getAgbAccepted() {
        return agbAccepted;
    }
    
    public void setAgbAccepted(Boolean agbAccepted) {
        this.agbAccepted = agbAccepted;
    }
    
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getLocalytics() {
        return localytics;
    }
    
    public void setLocalytics(String localytics) {
        this.localytics = localytics;
    }
    
    public String getMembershipStatus() {
        return membershipStatus;
    }
    
    public void setMembershipStatus(String membershipStatus) {
        this.membershipStatus = membershipStatus;
    }
    
    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    /**
     * Builds a new Date on each call, so modifying the returned object leaves the stored
     * milliseconds unchanged. It returns null only for an instance made with the no-argument
     * constructor whose setCreatedAt has not yet received a non-null Date.
     */
    public Date getCreatedAt() {
        return createdAt == null ? null : new Date(createdAt);
    }
    
    /**
     * Returns the stored value as is, for callers that need the milliseconds rather than a Date.
     */
    public Long getCreatedAtMillis(){
        return createdAt;
    }
    
    public void setCreatedAt(Date createdAt) {
        // A null argument is ignored rather than clearing the field, so once set, the creation
        // time can be replaced but never removed.
        if (createdAt == null)return;
        this.createdAt = createdAt.getTime();
    }
    
    public List<SubscriptionData> getSubscriptions() {
        return subscriptions;
    }
    
    public void setSubscriptions(List<SubscriptionData> subscriptions) {
        this.subscriptions = subscriptions;
    }
    
    public List<UserSportDevice> getSportDevices() {
        return sportDevices;
    }
    
    public void setSportDevices(List<UserSportDevice> sportDevices) {
        this.sportDevices = sportDevices;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getIsEmailConfirmed() {
        return isEmailConfirmed;
    }

    public void setIsEmailConfirmed(Boolean isEmailConfirmed) {
        this.isEmailConfirmed = isEmailConfirmed;
    }
    
    public String getDocomoUserId() {
        return docomoUserId;
    }

    public void setDocomoUserId(String docomoUserId) {
        this.docomoUserId = docomoUserId;
    }

    public Integer getDocomoContractStatus() {
        return docomoContractStatus;
    }

    public void setDocomoContractStatus(Integer docomoContractStatus) {
        this.docomoContractStatus = docomoContractStatus;
    }
    
    public String getUidt() {
        return uidt;
    }
    
    public void setUidt(String uidt) {
        this.uidt = uidt;
    }
    
    public Float getFatRatio() {
        return fatRatio;
    }
    
    public void setFatRatio(Float fatRatio) {
        this.fatRatio = fatRatio;
    }
    
    public String getTimeZone() {
        return timeZone;
    }
    
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
    
    @Override
    public String toString() {
        // Prints every field, with birthday and createdAt as raw millisecond numbers rather than
        // formatted dates. The subscription and sport device lists are printed through their
        // elements' own toString.
        return "UserData [firstName=" + firstName + ", lastName=" + lastName + ", height=" + height + ", isDefaultHeight=" + isDefaultHeight + ", weight=" + weight + ", isDefaultWeight=" + isDefaultWeight + ", gender=" + gender + ", birthday=" + birthday + ", countryCode=" + countryCode + ", locale=" + locale + ", unit=" + unit + ", avatarUrl=" + avatarUrl + ", roles=" + roles + ", activityLevel=" + activityLevel + ", isDefaultActivityLevel=" + isDefaultActivityLevel + ", weightUnit=" + weightUnit + ", temperatureUnit=" + temperatureUnit + ", liquidUnit=" + liquidUnit + ", agbAccepted=" + agbAccepted + ", id=" + id + ", localytics=" + localytics + ", membershipStatus=" + membershipStatus + ", registered=" + registered + ", createdAt=" + createdAt + ", subscriptions=" + subscriptions + ", sportDevices=" + sportDevices + ", email=" + email + ", isEmailConfirmed=" + isEmailConfirmed + ", docomoUserId=" + docomoUserId + ", docomoContractStatus=" + docomoContractStatus + ", uidt=" + uidt + ", fatRatio=" + fatRatio + ", timeZone="+timeZone+"]";
    }
}
