/*
 * A general request whose path, parameter map and response class all come from the caller, through
 * either the three-argument constructor or the setters. The interface methods return them as they
 * were given.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.api.HttpApiResponse;

import java.util.Map;

public class CommonRequest implements HttpApiRequest<HttpApiResponse> {

    private String apiPath;
    private Map<String, String> params = null;
    private Class responseClass;

    /**
     * The no-argument constructor leaves all three fields null, so GetApiPath, GetParameters and
     * getResponseClass return null until the setters run.
     */
    public CommonRequest() {
        super();
    }

    public CommonRequest(String apiPath, Map<String, String> params, Class responseClass) {
        super();
        this.apiPath = apiPath;
        this.params = params;
        this.responseClass = responseClass;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setParameters(Map<String, String> params) {
        this.params = params;
    }

    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public String GetApiPath() {
        return apiPath;
    }

    /**
     * This returns the caller's own map rather than a copy, so later changes to that map show up
     * here.
     */
    @Override
    public Map<String, String> GetParameters() {
        return params;
    }

    @Override
    public Class getResponseClass() {
        return responseClass;
    }
}
