/*
 * Reply type for partner lookups in two forms: a paged set of EsSppPartner in esSppPartnerList and
 * a plain list in esNearByPartnerList. Both start null and are set apart from each other.
 */
package com.drarerel.http.response;

import com.ecar.persistence.entity.EsSppPartner;
import com.drarerel.http.api.HttpApiResponse;
import com.renbevo.core.system.Pagination;

import java.util.List;

public class EsNearbyServiceResponse extends HttpApiResponse {
	private static final long serialVersionUID = 8204505571496555930L;
	/**
	 * Although the name ends in List, this field is a Pagination, not a java.util.List.
	 */
	private Pagination<EsSppPartner> esSppPartnerList;

    public Pagination<EsSppPartner> getEsSppPartnerList() {
        return esSppPartnerList;
    }

    public void setEsSppPartnerList(Pagination<EsSppPartner> esSppPartnerList) {
        this.esSppPartnerList = esSppPartnerList;
    }
    
    
    private List<EsSppPartner> esNearByPartnerList;
    

    public List<EsSppPartner> getEsNearByPartnerList() {
        return esNearByPartnerList;
    }

    public void setEsNearByPartnerList(List<EsSppPartner> esNearByPartnerList) {
        this.esNearByPartnerList = esNearByPartnerList;
    }
}
