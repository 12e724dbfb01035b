/*
 * Holds one notification as plain fields set one by one. Only the header, message and created date
 * can be read back, and these are what NotificationRecyclerViewAdapter shows in each row.
 */
package in.pridefen.myvyomi.data;

import in.pridefen.myvyomi.utils.NotificationType;

/**
 * One notification of the user, as listed by the notification feed.
 */
public class PushNotificationDto {
    private String id;
    private String referenceId;
    private NotificationType notificationType;
    private String notificationHeader;
    private String notificationMessage;
    /**
     * newNotificationMessage is stored apart from notificationMessage; the list row shows only
     * notificationMessage.
     */
    private String newNotificationMessage;
    private int brokerId;
    /**
     * createdDate and expiryDate are longs that read 0 when unset; createdDate is the value the
     * list formats into its date line.
     */
    private long createdDate;
    private long expiryDate;
    /**
     * seen reads false when never set.
     */
    private boolean seen;

    public void setId(String id) {
        this.id = id;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationHeader() {
        return notificationHeader;
    }

    public void setNotificationHeader(String notificationHeader) {
        this.notificationHeader = notificationHeader;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setNewNotificationMessage(String newNotificationMessage) {
        this.newNotificationMessage = newNotificationMessage;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
