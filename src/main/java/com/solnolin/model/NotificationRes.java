package com.solnolin.model;

/**
 * Reply of one notification, in the same form as the list's.
 */
public class NotificationRes extends AllNotificationBean {
}
