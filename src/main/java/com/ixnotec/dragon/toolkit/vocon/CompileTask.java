package com.ixnotec.dragon.toolkit.vocon;

/**
 * Compiles the named grammar and posts the result, whether success or failure, back to the
 * handler.
 */
final class CompileTask implements Runnable {

    final BaseVoconRecognizer owner;
    final String name;

    final VoconRecognizer.CompileListener listener;

    CompileTask(final BaseVoconRecognizer owner, final String name, final VoconRecognizer.CompileListener compileListener) {
        this.owner = owner;
        this.name = name;
        this.listener = compileListener;
    }

    public final void run() {
        final boolean b = this.owner.session.compileGrammar(this.name);
        this.owner.handler.post(new CompileNotifier(this, b));
    }
}
