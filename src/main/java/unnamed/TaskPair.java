/*
 * Holds two Runnables and runs either one on request; requireNonNull in the constructor makes both
 * fields start non-null despite the Nullable parameter annotations.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Objects;

public class TaskPair
{
    @NonNull
    protected Runnable first;

    @NonNull
    protected Runnable second;

    TaskPair(@Nullable Runnable first, @Nullable Runnable second)
    {
        this.first =     Objects.requireNonNull(first, "");
        this.second =   Objects.requireNonNull(second, "");

    }

    public void runFirst()
    {
        this.first.run();
    }

    public void runSecond()
    {
        this.second.run();
    }
}
