/*
 * Serializable holder of one subscription record; it computes nothing and checks nothing, so each
 * field keeps whatever value was set, null included, and status stays a free string rather than a
 * fixed set.
 */
package at.dradatro.server.comm.resources.data.user;

import java.io.Serializable;

/**
 * One subscription of the user: plan, status (e.g. paid, trial, gift, activated), whether it is
 * active, its validity in epoch milliseconds and who takes the payment.
 */
public class SubscriptionData implements Serializable {
    /**
     * Fixed at 1 so Java serialization treats serialized instances as compatible with this class;
     * changing it makes earlier serialized forms fail to read back.
     */
    private static final long serialVersionUID = 1L;
    private String planName;
    private String status;
    /**
     * Stored as given; nothing here compares it with validFrom or validTo, so the three can
     * disagree.
     */
    private Boolean active;
    private Long validFrom;
    private Long validTo;
    /**
     * A Long like the validity bounds, and equally unchecked against them.
     */
    private Long paidContractSince;
    private String paymentProvider;
    private String paymentProviderText;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    public Long getPaidContractSince() {
        return paidContractSince;
    }

    public void setPaidContractSince(Long paidContractSince) {
        this.paidContractSince = paidContractSince;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getPaymentProviderText() {
        return paymentProviderText;
    }

    public void setPaymentProviderText(String paymentProviderText) {
        this.paymentProviderText = paymentProviderText;
    }
}
