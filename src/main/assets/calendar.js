/* Injected by CalendarActivity into the church calendar page after it loads. Lines are joined
   without line breaks, so use block comments only. Nothing is changed on the page yet. */
