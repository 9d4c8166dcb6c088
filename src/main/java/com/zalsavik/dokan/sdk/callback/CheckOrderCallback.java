/*
 * Turns both e_2 outcomes into a single abstract onResult call, so subclasses receive only the
 * OrderInformationDto entity, or null.
 */
package com.zalsavik.dokan.sdk.callback;

import com.zalsavik.dokan.common.dto.OrderInformationDto;
import com.zalsavik.dokan.common.dto.ResponseDto;

import j.c;
import j.e_2;
import j.m_2;

public abstract class CheckOrderCallback implements e_2<ResponseDto<OrderInformationDto>> {

    /**
     * Gets null when onFailure fires, or when response.c() or its getEntity() is null.
     */
    public abstract void onResult(OrderInformationDto response);

    @Override
    public void onFailure(c<ResponseDto<OrderInformationDto>> call, Throwable t) {
        onResult(null);
    }

    @Override
    public void onResponse(c<ResponseDto<OrderInformationDto>> call, m_2<ResponseDto<OrderInformationDto>> response) {
        onResult((response.c() != null && response.c().getEntity() != null ? response.c().getEntity() : null));
    }
}
