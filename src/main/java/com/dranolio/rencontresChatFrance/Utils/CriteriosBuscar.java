/*
 * Read-only filter settings. With no setters and no constructor, values reach the fields only
 * through reflective deserialization such as Gson, for example from JSON like
 * {"paysCode":"fr","maxAge":"40"}.
 */
package com.dranolio.rencontresChatFrance.Utils;

// Criteres de recherche envoyes avec getListUserFotos.php. Une valeur vide ne filtre rien.
public class CriteriosBuscar {

    /**
     * Strings, so they can be sent unchanged as form values. A key absent from the JSON keeps "",
     * because Gson runs the no-argument constructor and its initialisers.
     */
    private String jeVeuxConnaitre = "";
    private String paysCode = "";
    private String maxDistance = "";
    private String maxAge = "";
    private String minAge = "";
    private String maxHauteur = "";
    private String minHauteur = "";
    private String maxPoids = "";
    private String minPoids = "";
    /**
     * Absent booleans stay false.
     */
    private boolean seulmentProfilsAvecPhotos;
    private boolean seulmentProfilsSansEnfants;

    public String getJeVeuxConnaitre() { return jeVeuxConnaitre; }
    public String getPaysCode() { return paysCode; }
    public String getMaxDistance() { return maxDistance; }
    public String getMaxAge() { return maxAge; }
    public String getMinAge() { return minAge; }
    public String getMaxHauteur() { return maxHauteur; }
    public String getMinHauteur() { return minHauteur; }
    public String getMaxPoids() { return maxPoids; }
    public String getMinPoids() { return minPoids; }
    public boolean isSeulmentProfilsAvecPhotos() { return seulmentProfilsAvecPhotos; }
    public boolean isSeulmentProfilsSansEnfants() { return seulmentProfilsSansEnfants; }
}
