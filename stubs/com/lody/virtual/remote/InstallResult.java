// Stand-in for the app-virtualization engine (not the real engine): the result of an install.
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String error;
}
