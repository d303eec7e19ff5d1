/*
 * Gson fills the status, msg and data keys into a wrapper whose helpers test for success and reach
 * the list without null checks at the caller.
 */
package com.landelor.cyberfm.ypylibs.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The backend's answer: a status (200 is success), a message and a list of models.
 */
public class ApiResponse<T> {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private ArrayList<T> listModels;

    public ApiResponse() {
    }

    public ApiResponse(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public boolean isResultOk() {
        // Success means exactly 200. Any other code counts as failure, including 0 when the status
        // key was missing.
        return status == 200;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<T> getListModels() {
        return listModels;
    }

    public void setListModels(ArrayList<T> listModels) {
        this.listModels = listModels;
    }

    public boolean hasListModel() {
        return listModels != null && listModels.size() > 0;
    }

    public T firstModel() {
        // Returns null both for a missing list and for an empty one, so callers cannot tell the
        // two apart here.
        return hasListModel() ? listModels.get(0) : null;
    }
}
