/*
 * Holds three mutable strings describing a training provider, the qualifications it offers and its
 * location. The constructor and setters store whatever they are given without any checks, so null
 * values pass through to callers unchanged.
 */
package uk.co.norlanex.model;

public class AccidentInvestigator {
    private String mTrainingProvider,mQualificationsOffered,mLocation;

    /**
     * The arguments are stored in the order given: provider, then qualifications, then location.
     */
    public AccidentInvestigator(String mTrainingProvider, String mQualificationsOffered, String mLocation) {
        this.mTrainingProvider = mTrainingProvider;
        this.mQualificationsOffered = mQualificationsOffered;
        this.mLocation = mLocation;
    }

    public String getmTrainingProvider() {
        return mTrainingProvider;
    }

    public void setmTrainingProvider(String mTrainingProvider) {
        this.mTrainingProvider = mTrainingProvider;
    }

    public String getmQualificationsOffered() {
        return mQualificationsOffered;
    }

    public void setmQualificationsOffered(String mQualificationsOffered) {
        this.mQualificationsOffered = mQualificationsOffered;
    }

    public String getmLocation() {
        return mLocation;
    }

    public void setmLocation(String mLocation) {
        this.mLocation = mLocation;
    }
}
