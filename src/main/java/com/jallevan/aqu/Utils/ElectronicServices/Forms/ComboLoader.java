/*
 * Pairs two Strings, a parameter name and a URL, named exactly as the keys in the sample object
 * above; Question keeps a list of these in combo_loaders. Neither value is checked, so the URL is
 * stored as given and either field stays null until set.
 */
package com.jallevan.aqu.Utils.ElectronicServices.Forms;

public class ComboLoader {
    /*
            {
                        "loader_post_parameter": "country_id",
                        "combo_loader_url": "<url of the list service>"
                    }
     */
    private String loader_post_parameter;
    private String combo_loader_url;

    @Override
    public String toString() {
        return "ComboLoader{" +
                "loader_post_parameter='" + loader_post_parameter + '\'' +
                ", combo_loader_url='" + combo_loader_url + '\'' +
                '}';
    }

    public String getLoader_post_parameter() {
        return loader_post_parameter;
    }

    public String getCombo_loader_url() {
        return combo_loader_url;
    }

    public void setLoader_post_parameter(String loader_post_parameter) {
        this.loader_post_parameter = loader_post_parameter;
    }

    public void setCombo_loader_url(String combo_loader_url) {
        this.combo_loader_url = combo_loader_url;
    }
}
