/*
 * Accepts a file name only when the whole name matches a regular expression; FileManager.findFiles
 * uses it for its Pattern form. toString gives back the pattern text.
 */
package com.ixnotec.dragon.toolkit.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Filename filter accepting names that match a regular expression.
 *
 */
final class RegexFilenameFilter
    implements FilenameFilter
{
    final FileManager manager;
    final Pattern pattern;

    RegexFilenameFilter(final FileManager manager, final Pattern pattern)
    {
        this.manager = manager;
        this.pattern = pattern;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accept(final File dir, final String name)
    {
        // matches() needs the entire name to match. For example, "abc.*" accepts "abcd" but
        // rejects "xabc". dir is ignored, so a null dir is accepted.
        return this.pattern.matcher(name).matches();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString()
    {
        return this.pattern.pattern();
    }
}
