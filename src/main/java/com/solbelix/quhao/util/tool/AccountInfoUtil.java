/*
 * Copies a LoginInfo's public fields into a new AccountInfo, one setter per field, so code holding
 * a login result gets the account object. A null input yields null rather than an empty account.
 */
package com.solbelix.quhao.util.tool;

import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.vo.LoginInfo;

import java.io.Serializable;

/**
 * @Project:  AccountInfoUtil
 * @Description: 类实现信息结构转化功能
 * 将LoginInfo 转 AccountInfo
 */
public class AccountInfoUtil implements Serializable {

    private static final long serialVersionUID = 9060527069391618394L;


    /**
     * Each field is read directly from info and handed to the matching setter. Any field of
     * LoginInfo not named here is left at AccountInfo's default.
     */
    public static AccountInfo build(LoginInfo info) {
        AccountInfo account = null;
        if (info != null) {
            account = new AccountInfo();
            account.setMsg(info.msg);
            account.setAccountId(info.accountId);
            account.setPhone(info.phone);
            account.setPassword(info.password);
            account.setEmail(info.email);
            account.setNickname(info.nickname);
            account.setBirthDay(info.birthDay);
            account.setUserImage(info.userImage);
            account.setEnable(info.enable);
            account.setMobileOS(info.mobileOS);
            account.setLastLogin(info.lastLogin);
            account.setSignIn(info.signIn);
            account.setIsSignIn(info.isSignIn);
            account.setJifen(info.jifen);
            account.setDianping(info.dianping);
            account.setGuanzhu(info.guanzhu);
            account.setShareCount(info.shareCount);
            account.setLevel(info.level);
            account.setCompany(info.company);
            account.setCompanyName(info.companyName);
            // departmentId goes to setDepartment, the one pair here whose names differ, so
            // renaming either side needs this line updated.
            account.setDepartment(info.departmentId);
            account.setDepartmentName(info.departmentName);
            account.setName(info.name);
            account.setIdentityCard(info.identityCard);
            account.setGender(info.gender);
            account.setAgreest(info.agreest);
            account.setAuditorFlowLevel(info.auditorFlowLevel);
            account.setSecretKey(info.secretKey);
        }
        return account;
    }


}
