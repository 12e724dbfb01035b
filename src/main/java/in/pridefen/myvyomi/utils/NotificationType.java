/*
 * Declares ten notification kinds as enum constants, in fixed ordinal order.
 */
package in.pridefen.myvyomi.utils;

public enum NotificationType {
    QUOTE_REPLY, QUOTE_ACCEPTED, VEHICLE_ASSIGNED, DAILY_BALANCE, NEW_MARKET_LOAD,
    QUOTE_UNASSIGNED, VEHICLE_UNASSIGNED, OTHERS, MARKET_LOAD_UNASSIGNED, NEW_MESSAGE
}
