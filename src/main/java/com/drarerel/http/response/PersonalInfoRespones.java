package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;

/**
 * Estate partner reply; only opflag is read.
 */
public class PersonalInfoRespones extends HttpApiResponse {

	private static final long serialVersionUID = 1L;
}
