package com.lorremex.shared.ui.filefilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filename filter that is passed in a list of regular expressions to use in 
 * filtering. 
 */
public class RegularExpressionFileFilter extends BaseFileFilter
{
    /**
     * Expressions are compiled once, at construction. An invalid expression makes the constructor
     * throw PatternSyntaxException.
     */
    private Collection<Pattern> filterPatterns = new ArrayList<Pattern>();
    
    /**
     * Constructs the RegularExpressionFileFilter and filters the regular expressions
     * into the filterPatterns set which will be used in filtering
     * 
     * @param description 
     * 		The file type description
     * @param regularExpressions 
     * 		The filename filtering collection of expressions
     */
    public RegularExpressionFileFilter(String description, Collection<String> regularExpressions)
    {
        super(description); 
        
        for (String regularExpression : regularExpressions)
        {
            filterPatterns.add(Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE));
        }
    }
    
    /**
     * Constructs the RegularExpressionFileFilter and compiles the regular expression
     * into the filterPatterns set which will be used in filtering
     * 
     * @param description 
     * 		The file type description
     * @param regularExpression 
     * 		The filename filtering expression
     */
    public RegularExpressionFileFilter(String description, String regularExpression)
    {
        super(description); 
        
        filterPatterns.add(Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE));
    }
    
    /**
     * Tests each regular expression in the filterPatterns set against the filename
     * to see if the filename is acceptable.
     * 
     */
	@Override
	public boolean accept(File dir, String name)
    {
	    Matcher filterMatcher;
	    boolean matches = false;
	    
	    // Returns at the first matching pattern. With no patterns, nothing is accepted.
	    for (Pattern filterPattern : filterPatterns)
	    {
	        filterMatcher = filterPattern.matcher(name);
            
            // matches() requires the whole name to match, not a substring. With "abc", "ABC" is
            // accepted but "abc.txt" is not.
            if (filterMatcher.matches())
            {
                matches = true;
                break;
            }
        }
	    
        return matches;
    }
}
