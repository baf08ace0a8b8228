/*
 * Reply type for an operation that reports only a boolean flag; being a primitive, the flag reads
 * false until setOperateFlag(true) is called.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;

public class EsCommonOperateRespones extends HttpApiResponse {
	private static final long serialVersionUID = -5053631816802200994L;
	private boolean operateFlag;


    public boolean isOperateFlag() {
        return operateFlag;
    }


    public void setOperateFlag(boolean operateFlag) {
        this.operateFlag = operateFlag;
    }
    
}
