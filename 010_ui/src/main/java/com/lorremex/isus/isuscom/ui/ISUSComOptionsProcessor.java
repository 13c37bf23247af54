/*
 * Declares the launcher's command-line options and stores whether the advanced UI is shown.
 * Because Option.always() makes process() run on every launch, the preference is rewritten at each
 * start. It is set to true when -a/--advanced is given and false otherwise.
 */
package com.lorremex.isus.isuscom.ui;

import com.lorremex.shared.util.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;

public class ISUSComOptionsProcessor extends OptionProcessor {

    private Option always = Option.always();
    private Option advanced = Option.additionalArguments('a', "advanced");

    @Override
    public Set<Option> getOptions() {
        Set<Option> set = new HashSet<Option>();
        set.add(always);
        set.add(advanced);
        return set;
    }

    @Override
    public void process(Env env, Map values) throws CommandException {
        boolean showAdvanced = false;

        if (values.containsKey(always)) {
            showAdvanced = false;
        }
        if (values.containsKey(advanced)) {
            showAdvanced = true;
        }
        // An earlier advanced setting is not kept across launches without the flag.
        SharedPreferences.storeAdvancedUI(showAdvanced);
    }
}
