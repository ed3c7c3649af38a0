/*
 * Holds the settings of a job-plan step that calls a REST service: the URL, HTTP method and
 * request content type, the header, query and post parameters, the response values to compare
 * against, and how often and how many times to call. JAXB binds it by field, so each field below
 * is read and written directly. JAXB also runs the no-arg constructor first, so its defaults stay
 * in place whenever an unmarshalled document leaves those elements out. toString turns the retry
 * and polling settings into a one-line summary.
 */
package com.jalvilia.rapiddeploy.domain.jobplan;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "RestCallStepAction")
@XmlAccessorType(XmlAccessType.FIELD)
public class RestCallStepAction extends AbstractStepAction {

    private static final long serialVersionUID = 1097988694840209087L;

    /**
     * toString prints this as the maximum number of calls, and the constructor starts it at 0.
     */
    private Integer numberOfTries;

    /**
     * The three response values are kept as raw strings, with no trimming or checks in this class.
     */
    private String expectedResponse;
    private String expectedFailureResponse;
    private String expectedSkipResponse;
    private String restServiceUrl;
    private String restHttpMethod;
    private String requestContentType;

    /**
     * This is read together with pollingIntervalMode; with the constructor defaults, toString
     * shows "[60] seconds".
     */
    private Integer pollingInterval;
    private String pollingIntervalMode;

    /**
     * Each list item is written as its own repeated headerParam element, with no wrapper element
     * around the list.
     */
    @XmlElement(name = "headerParam")
    private List<RestServiceParam> headerParams = new ArrayList<>();

    @XmlElement(name = "queryParam")
    private List<RestServiceParam> queryParams = new ArrayList<>();

    @XmlElement(name = "postParam")
    private List<RestServiceParam> postParams = new ArrayList<>();

    /**
     * These defaults apply to every new instance, including those JAXB builds before it fills
     * fields from XML.
     */
    public RestCallStepAction(){
        this.setNumberOfTries(0);
        this.setPollingInterval(60);
        this.setPollingIntervalMode("seconds");
    }

    public List<RestServiceParam> getHeaderParams() {
        return headerParams;
    }

    /**
     * This replaces the list reference rather than adding to the existing list, so a null argument
     * makes getHeaderParams return null.
     */
    public void setHeaderParams(List<RestServiceParam> headerParams) {
        this.headerParams = headerParams;
    }

    public void setQueryParams(List<RestServiceParam> queryParams) {
        this.queryParams = queryParams;
    }

    public List<RestServiceParam> getQueryParams() {
        return queryParams;
    }

    public List<RestServiceParam> getPostParams() {
        return postParams;
    }

    public void setPostParams(List<RestServiceParam> postParams) {
        this.postParams = postParams;
    }

    public Integer getNumberOfTries() {
        return numberOfTries;
    }

    public void setNumberOfTries(Integer numberOfTries) {
        this.numberOfTries = numberOfTries;
    }

    public String getExpectedResponse() {
        return expectedResponse;
    }

    public void setExpectedResponse(String expectedResponse) {
        this.expectedResponse = expectedResponse;
    }


    public String getExpectedFailureResponse() {
        return expectedFailureResponse;
    }

    public void setExpectedFailureResponse(String expectedFailureResponse) {
        this.expectedFailureResponse = expectedFailureResponse;
    }

    public String getExpectedSkipResponse() {
        return expectedSkipResponse;
    }

    public void setExpectedSkipResponse(String expectedSkipResponse) {
        this.expectedSkipResponse = expectedSkipResponse;
    }

    public String getRestServiceUrl() {
        return restServiceUrl;
    }

    public void setRestServiceUrl(String restServiceUrl) {
        this.restServiceUrl = restServiceUrl;
    }

    public String getRestHttpMethod() {
        return restHttpMethod;
    }

    public void setRestHttpMethod(String restHttpMethod) {
        this.restHttpMethod = restHttpMethod;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }

    public Integer getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(Integer pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public String getPollingIntervalMode() {
        return pollingIntervalMode;
    }

    public void setPollingIntervalMode(String pollingIntervalMode) {
        this.pollingIntervalMode = pollingIntervalMode;
    }

    @Override
    public String toString() {
        // With the defaults this yields "Rest Call Execution - Polling Interval = [60] seconds,
        // Max number of calls = [0]"; a null field prints as null.
        try {
            return "Rest Call Execution - Polling Interval = ["+ getPollingInterval() +"] " + getPollingIntervalMode() + ", Max number of calls = ["+ getNumberOfTries() +"]";
        }catch (Exception e){
            // If building the summary throws, this falls back to the superclass text.
            return super.toString();
        }
    }

}
