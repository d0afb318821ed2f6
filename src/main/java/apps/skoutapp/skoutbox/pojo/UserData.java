/*
 * Holds the signed-in user's profile and subscription fields. PreferenceSettings stores only name,
 * email, avatar and blocked, so a loaded object has everything else at its default: null strings,
 * false flags and 0 for the expiry.
 */
package apps.skoutapp.skoutbox.pojo;

public class UserData {

    private String name;
    private String email;
    private String handle;
    private String phone;
    private String gender;
    private String avatar;
    private String birthday;
    private boolean blocked;
    private boolean verified;
    /**
     * subscribed and subscriptionExpirydate are separate fields; setting one does not update the
     * other.
     */
    private boolean subscribed;
    private long subscriptionExpirydate;
    private String subscription_plan;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setHandle(String handle) { this.handle = handle; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public boolean isSubscribed() { return subscribed; }
    public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }
    public long getSubscriptionExpirydate() { return subscriptionExpirydate; }
    public void setSubscriptionExpirydate(long subscriptionExpirydate) { this.subscriptionExpirydate = subscriptionExpirydate; }
    public String getSubscription_plan() { return subscription_plan; }
    public void setSubscription_plan(String subscription_plan) { this.subscription_plan = subscription_plan; }
}
