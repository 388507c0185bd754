/*
 * Holds one retro game entry as Gson reads it from JSON. Each field is filled from the key in its
 * SerializedName annotation, and only getters are exposed, so values come from deserialization
 * alone. A key missing from the JSON leaves its field null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** A retro game of the panel (action u_get_retro_games): platform, ROM name, file extension and ROM URL. */
public final class RetroGame {
    @SerializedName("nome")
    private String nome;
    @SerializedName("categoria")
    private String categoria;
    @SerializedName("rom_name")
    private String romName;
    @SerializedName("ext")
    private String ext;
    @SerializedName("imagem")
    private String imagem;
    @SerializedName("url")
    private String url;

    public String getNome() {
        return nome;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getRomName() {
        return romName;
    }

    public String getExt() {
        return ext;
    }

    public String getImagem() {
        return imagem;
    }

    public String getUrl() {
        return url;
    }
}
