/*
 * Accepts file names that contain a given text anywhere, and backs the String form of
 * FileManager.findFiles.
 */
package com.ixnotec.dragon.toolkit.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter accepting names that contain a given text.
 *
 */
final class SubstringFilenameFilter
    implements FilenameFilter
{
    final FileManager manager;
    final String pattern;

    SubstringFilenameFilter(final FileManager manager, final String pattern)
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
        // The check is case-sensitive and ignores dir. For example, "gram" accepts "mygrammar" but
        // not "Grammar". An empty pattern accepts every name.
        return name.contains(this.pattern);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString()
    {
        return this.pattern;
    }
}
