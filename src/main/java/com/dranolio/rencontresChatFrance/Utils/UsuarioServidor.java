/*
 * Plain data mapped by Gson. The field names are the JSON keys, both in the server reply and in
 * the copy cached under "usuarioServidor_rencontresChatFrance" in "MySharedPref", which
 * ChatActivity and MainActivityTest read back. Renaming a field stops the matching key from
 * loading. Many fields have setters only, but Gson reads and writes fields directly, so they still
 * round-trip through the cache.
 */
package com.dranolio.rencontresChatFrance.Utils;

// Le profil de l'utilisateur connecte, tel que getUserById.php le renvoie, plus son token FCM.
public class UsuarioServidor {

    /**
     * Paired with user_id in requests; ChatActivity sends the two as currentUIDBd and currentUID.
     */
    private String idBd = "";
    private String user_id = "";
    private String user_token = "";
    private String email = "";
    private String username = "";
    private String description = "";
    private String sex = "";
    private String preferSex = "";
    private String age = "";
    /**
     * Up to six photo URLs; unused slots stay "".
     */
    private String profileImageUrl = "";
    private String profileImageUrl2 = "";
    private String profileImageUrl3 = "";
    private String profileImageUrl4 = "";
    private String profileImageUrl5 = "";
    private String profileImageUrl6 = "";
    /**
     * Coordinates kept as decimal strings, for example "45.7640" and "4.8357" in the tests.
     */
    private String latitude = "";
    /**
     * The JSON key uses this spelling, so a field with another name would load as "".
     */
    private String longtitude = "";
    private String ville = "";
    private String etat = "";
    private String taille = "";
    private String poids = "";
    private String occupation = "";
    private String niveau = "";
    private String enfants = "";
    private String fumer = "";
    private String alcool = "";
    /**
     * Kept as the server returns it, for example "BE" in MainActivityTest.
     */
    private String paysCode = "";

    public String getIdBd() { return idBd; }
    public void setIdBd(String idBd) { this.idBd = idBd; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_token() { return user_token; }
    public void setUser_token(String user_token) { this.user_token = user_token; }
    public void setEmail(String email) { this.email = email; }
    public void setUsername(String username) { this.username = username; }
    public void setDescription(String description) { this.description = description; }
    public void setSex(String sex) { this.sex = sex; }
    public void setPreferSex(String preferSex) { this.preferSex = preferSex; }
    public void setAge(String age) { this.age = age; }
    public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }
    public void setProfileImageUrl2(String profileImageUrl2) { this.profileImageUrl2 = profileImageUrl2; }
    public void setProfileImageUrl3(String profileImageUrl3) { this.profileImageUrl3 = profileImageUrl3; }
    public void setProfileImageUrl4(String profileImageUrl4) { this.profileImageUrl4 = profileImageUrl4; }
    public void setProfileImageUrl5(String profileImageUrl5) { this.profileImageUrl5 = profileImageUrl5; }
    public void setProfileImageUrl6(String profileImageUrl6) { this.profileImageUrl6 = profileImageUrl6; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongtitude() { return longtitude; }
    public void setLongtitude(String longtitude) { this.longtitude = longtitude; }
    public void setVille(String ville) { this.ville = ville; }
    public void setEtat(String etat) { this.etat = etat; }
    public void setTaille(String taille) { this.taille = taille; }
    public void setPoids(String poids) { this.poids = poids; }
    public void setOccupation(String occupation) { this.occupation = occupation; }
    public void setNiveau(String niveau) { this.niveau = niveau; }
    public void setEnfants(String enfants) { this.enfants = enfants; }
    public void setFumer(String fumer) { this.fumer = fumer; }
    public void setAlcool(String alcool) { this.alcool = alcool; }
    public String getPaysCode() { return paysCode; }
    public void setPaysCode(String paysCode) { this.paysCode = paysCode; }
}
