/*
 * Holds user contact fields and stores them as one JSON string under the "userinfo" key. toString
 * builds that JSON, saveUserInfoToSp writes it, and getUserFromSp reads it back through
 * getUserFromJson, so the key names in toString and getUserFromJson must stay in step; zipCode
 * travels as "zipcode". Instances come only from the static factory, and every setter turns null
 * into an empty string and returns this for chaining.
 */
package com.jaltanex.aframework.setting;

import com.jaltanex.aframework.common.SpTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable
{
    private String company = "";
    private String name = "";
    private String tel = "";
    private String email = "";
    private String address = "";

    //地区
    private String diqu = "";
    private String zipCode = "";

    private UserInfo(){}

    public static UserInfo getUserFromSp(){
        String userInfoStr = SpTools.getStringFromSp("userinfo", "");
        return getUserFromJson(userInfoStr);
    }

    public static UserInfo getUserFromJson(String userInfoStr)
    {
        // A key that is absent leaves its field empty. If parsing fails partway, the exception is
        // caught and the fields already set are kept. Text that is not a JSON object, including
        // the empty default from getUserFromSp, yields a user with every field empty.
        UserInfo userInfo = new UserInfo();
        try
        {
            JSONObject object = new JSONObject(userInfoStr);
            if (object.has("company"))
                userInfo.setCompany(object.getString("company"));
            if (object.has("name"))
                userInfo.setName(object.getString("name"));
            if (object.has("tel"))
                userInfo.setTel(object.getString("tel"));
            if (object.has("email"))
                userInfo.setEmail(object.getString("email"));
            if (object.has("address"))
                userInfo.setAddress(object.getString("address"));
            if (object.has("diqu"))
                userInfo.setDiqu(object.getString("diqu"));
            if (object.has("zipcode"))
                userInfo.setZipCode(object.getString("zipcode"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return userInfo;
    }

    public String getCompany()
    {
        return company;
    }

    public UserInfo setCompany(String company)
    {
        this.company = company == null ? "" : company;
        return this;
    }

    public String getName()
    {
        return name;
    }

    public UserInfo setName(String name)
    {
        this.name = name == null ? "" : name;
        return this;
    }

    public String getTel()
    {
        return tel;
    }

    public UserInfo setTel(String tel)
    {
        this.tel = tel == null ? "" : tel;
        return this;
    }

    public String getEmail()
    {
        return email;
    }

    public UserInfo setEmail(String email)
    {
        this.email = email == null ? "" : email;
        return this;
    }

    public String getAddress()
    {
        return address;
    }

    public UserInfo setAddress(String address)
    {
        this.address = address == null ? "" : address;
        return this;
    }

    public void saveUserInfoToSp(){
        saveUserInfoStrToSp(toString());
    }

    /**
     * Stores the text as given with no checks; getUserFromSp parses it later, so text not in this
     * class's JSON format reads back as empty fields.
     */
    public static void saveUserInfoStrToSp(String userInfoStr){
        SpTools.putStringToSp("userinfo", userInfoStr);
    }

    @Override
    public String toString()
    {
        // This JSON is the stored format, and changing a key here without matching it in
        // getUserFromJson makes that field read back empty.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("company", company);
            jsonObject.put("name", name);
            jsonObject.put("tel", tel);
            jsonObject.put("email", email);
            jsonObject.put("address", address);
            jsonObject.put("diqu", diqu);
            jsonObject.put("zipcode", zipCode);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getDiqu()
    {
        return diqu;
    }

    public UserInfo setDiqu(String diqu)
    {
        this.diqu = diqu == null ? "" : diqu;
        return this;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public UserInfo setZipCode(String zipCode)
    {
        this.zipCode = zipCode == null ? "" : zipCode;
        return this;
    }
}
