package clustering;

import com.beust.jcommander.internal.Lists;

import configuration.Settings;

import java.io.Serializable;
import java.util.Collection;

/**
 * Generic way to instantiate log algorithms.
 *
 */
public abstract class LogAlgorithm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Global settings for an algorithm. These depend on the algorithm. By default,
     * there are none.
     * @return Settings of this algorithm
     */
    public Settings defaultSettings()
    {
        return new Settings();
    }
    
    /**
     * Instantiate me via a range of settings.
     * @param pSettings Get settings from here.
     * @return Multiple concrete instantiations of this splitter
     */
    public Collection<LogAlgorithm> instantiate(Settings pSettings)
    {
        // Returns a one-element list holding this instance itself, not a copy, so every caller of
        // the default gets the same object and shares its state.
        return Lists.newArrayList(this);
    }
}
