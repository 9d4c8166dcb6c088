/*
 * Passes the whole ResponseDto from response.c() to a one-argument onResponse, or null when
 * onFailure fires.
 */
package com.zalsavik.dokan.sdk.callback;

import com.zalsavik.dokan.common.dto.ResponseDto;
import com.zalsavik.dokan.common.dto.UserInformationDto;

import j.c;
import j.e_2;
import j.m_2;

public abstract class GetUserCallback implements e_2<ResponseDto<UserInformationDto>> {

    /**
     * Receives the wrapper rather than its entity, so the implementer must check both it and
     * getEntity() for null.
     */
    public abstract void onResponse(ResponseDto<UserInformationDto> response);

    @Override
    public void onFailure(c<ResponseDto<UserInformationDto>> call, Throwable t) {
        onResponse(null);
    }

    @Override
    public void onResponse(c<ResponseDto<UserInformationDto>> call, m_2<ResponseDto<UserInformationDto>> response) {
        onResponse((response.c()));
    }
}
