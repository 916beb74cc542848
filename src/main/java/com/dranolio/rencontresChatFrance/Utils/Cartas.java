/*
 * Holds one profile card. It is Serializable so it can be passed whole in an intent extra, as
 * ChatActivity reads it from "classUser". Every field starts as an empty string, so an unset field
 * reads as "" rather than null.
 */
package com.dranolio.rencontresChatFrance.Utils;

import java.io.Serializable;

// Une carte de la pile: un profil propose par le serveur.
public class Cartas implements Serializable {

    private String idBd = "";
    private String uI = "";
    private String name = "";
    private String sex = "";
    /**
     * Photo URL, loaded by the card and chat image views over the sex placeholder.
     */
    private String pIU = "";
    /**
     * Written here but never read through this class.
     */
    private String paysCode = "";
    private String ville = "";
    private String age = "";
    /**
     * FotoAdapter adds " km" after it, so it holds the number only.
     */
    private String distance = "";

    public String getIdBd() { return idBd; }
    public void setIdBd(String idBd) { this.idBd = idBd; }
    public String getuI() { return uI; }
    public void setuI(String uI) { this.uI = uI; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getpIU() { return pIU; }
    public void setpIU(String pIU) { this.pIU = pIU; }
    public void setPaysCode(String paysCode) { this.paysCode = paysCode; }
    public String getVille() { return ville; }
    public void setVille(String ville) { this.ville = ville; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
}
