/*
 * Turns both e_2 outcomes into a call to a one-argument onResponse overload that takes only the
 * MerchantInformationDto entity.
 */
package com.zalsavik.dokan.sdk.callback;

import com.zalsavik.dokan.common.dto.MerchantInformationDto;
import com.zalsavik.dokan.common.dto.ResponseDto;

import j.c;
import j.e_2;
import j.m_2;

public abstract class GetMerchantCallback implements e_2<ResponseDto<MerchantInformationDto>> {

    /**
     * Overloads the two-argument onResponse; a failed call and a missing payload or entity all
     * arrive here as null, so implementers cannot tell them apart.
     */
    public abstract void onResponse(MerchantInformationDto response);

    @Override
    public void onFailure(c<ResponseDto<MerchantInformationDto>> call, Throwable t) {
        onResponse(null);
    }

    @Override
    public void onResponse(c<ResponseDto<MerchantInformationDto>> call, m_2<ResponseDto<MerchantInformationDto>> response) {
        onResponse((response.c() != null && response.c().getEntity() != null ? response.c().getEntity() : null));
    }
}
