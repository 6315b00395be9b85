/*
 * Holds an account's title and its projects, both set once by the constructor. The list passed in
 * is stored and returned as that same reference, so any change to it shows through.
 */
package br.com.galvidor.egl.vogue.model.preflight;

import java.util.List;

/**
 * An account of the signed-in user, with its projects.
 */
public class MasterAccount {
    private final String _title;
    private final List<PreflightPublication> _publications;

    public MasterAccount(String title, List<PreflightPublication> publications) {
        _title = title;
        _publications = publications;
    }

    public String getTitle() {
        return _title;
    }

    public List<PreflightPublication> getPublications() {
        return _publications;
    }
}
