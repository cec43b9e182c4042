package com.example.yunbackup.Admin;

/**
 * Empty final class with no fields or methods.
 */
public final class UserActivity$5$$ExternalSyntheticBackport1 {}
